/*
 * Coordinates music playback: it holds the current list, track, index, play mode and progress,
 * sends commands to the player proxy from MainService, and receives that proxy's callbacks through
 * PlayDelegate, rebroadcasting them to IPlayControlObserver listeners via MessageManager. Startup
 * runs in steps: init attaches the observers, loadInitData restores the saved list, index and
 * progress once the list manager is ready (or after the login outcome when a stored login_sid
 * exists), and the app init-finished callback sets initialized, which most proxy calls check
 * first. A play request flows through playListIndex, playMusicNow (local file lookup, resource
 * fetch, charge check) and startPlayback into the proxy. Finish and failure callbacks come back
 * through onPlayStop and onPlayFailed into autoPlayNext, which picks the next track by play mode.
 * State is written to config through saveData.
 */
package cn.zenrevik.unkeep.playcontrol;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.servicelog.LogReporter;
import cn.zenrevik.base.stat.event.PlayEvent;
import cn.zenrevik.base.setting.QualityConfig;
import cn.zenrevik.base.setting.VinCodeChecker;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.list.ListMgrHolder;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.vip.auth.AuthCheckListener;
import cn.zenrevik.unkeep.vip.charge.AudioResourceFetcher;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PlayControlImpl implements IConfigMgrObserver, IListObserver, IUserInfoMgrObserver, IPlayControl, PlayDelegate {
    public MusicList currentList;//播放序列
    public Music currentMusic;//当前播放
    /**
     * Set by playListIndex when a track must start from zero; startPlayback then forces progress
     * to 0 even if a saved position exists.
     */
    public boolean resetProgress = true;
    /**
     * When false and playListIndex is asked for the track already current, the saved progress is
     * kept instead of reset; play, playNext and playPre set it back to true.
     */
    public boolean needRealPlay = true;// 是否需要强制播放
    /**
     * Values 0 to 3 select the branches in autoPlayNext and prefetchNext; 3 uses shuffleOrder.
     * Restored from PlayMode_v2 with 2 as the default.
     */
    public int playMode = 2; // 播放模式
    /**
     * Index of currentMusic in currentList, or -1 when nothing is selected.
     */
    public int nowPlayIndex = -1;
    /**
     * Milliseconds, as reported by the proxy in onProgress or restored from CurDuration.
     */
    public int duration = 0;
    /**
     * Milliseconds on the full track timeline: onProgress adds the try-begin offset from
     * getStartTime.
     */
    public int progress = 0;// 已经播放进度
    /**
     * Permutation of list indices built by shuffleOrder(int); null means playRandom builds a fresh
     * one on its next call.
     */
    public int[] shuffleOrder = null;
    /**
     * Next slot of shuffleOrder to play; playRandom consumes it with a post-increment, while
     * prefetchNext only peeks at it.
     */
    public int shuffleIndex = 0;
    /**
     * onPlayFailed replays the same track while this is below 3. startPlayback sets it to 0, while
     * onRealPlay and non-retryable errors set it to 3 to turn retries off.
     */
    public int retryCount = 0;
    /**
     * Consecutive failed tracks; onRealPlay and any playListIndex call that is not part of a
     * failure chain reset it, and at 5 automatic skipping stops.
     */
    public int failCount = 0;

    // 标志当前是否已经完成了初始化
    public boolean initialized = false;
    // 播放结束后，是否自动续播
    public boolean autoPlay = true;

    // 用于统计的辅助信息
    public PlayStats playStats = new PlayStats();
    /**
     * Accumulates played time: onPause adds the span since playTickStart to its play length.
     */
    public PlayEvent pauseTimer = new PlayEvent();
    /**
     * Uptime in milliseconds at which the current playing stretch began; set in onRealPlay and
     * restarted on each pause.
     */
    public long playTickStart = 0;
    public long pauseTime = 0;

    // 标记播放是由用户主动发起
    public boolean userInitiated = false;
    // 如果在第一个play成功前，调用之了pause，标记住，第一个play成功后，需要立刻pause
    public boolean pauseRequested = false;
    // 用于标记是否是用户主动Pause的。
    public boolean pausedByUser = false;
    // 用于标记是否是用户主动Stop的。
    public boolean stoppedByUser = false;
    // 用于标记前一曲、后一曲播放
    public boolean reversePlay = false;
    public boolean initFlag = false;
    // 用于生成随机播放顺序
    public Random random = null;

    /**
     * saveData does nothing until loadInitData has finished, so the default field values can't
     * overwrite the stored list, index and progress before they are read.
     */
    public boolean dataLoaded=false;
    // 上次保存数据的时间
    public volatile long lastSaveTime=0;
    /**
     * Set after a failure that ends retrying; getStatus then reports STOP whatever the proxy says,
     * until startPlayback clears it.
     */
    public boolean stopped=false;
    /**
     * Registers as the proxy delegate at construction; appObserver sets the delegate again once
     * the app has finished initializing.
     */
    public PlayControlImpl(){
        registerPlayDelegate();
    }

    /* 监听配置，实时数据需要保存 */
    @Override
    public void IConfigMgrObserver_RealTimeSave() {
        // Config asks for a real-time save, so the save is forced rather than throttled.
        this.saveData(true);
    }

    @Override
    public void onContinue() {
        // Each proxy callback below is forwarded synchronously to every IPlayControlObserver
        // through MessageManager.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_Continue();
            }
        });
    }

    @Override
    public void onSetMute(final boolean mute) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_SetMute(mute);
            }
        });
    }

    @Override
    public void onBuffering() {
        // Counts a stall and stamps its start; onBufferingFinished adds the elapsed time to
        // blockTime for the play log.
        playStats.blockCount++;
        playStats.blockStartTime = System.currentTimeMillis();
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_WaitForBuffering();
            }
        });
    }

    @Override
    public void onPause() {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_Pause();
            }
        });
        // Closes the current playing stretch: the time since playTickStart is added to pauseTimer,
        // then the tick restarts from now.
        pauseTime = SystemClock.uptimeMillis();
        pauseTimer.setPlayLength(pauseTimer.getPlayLength()+pauseTime-playTickStart);
        playTickStart = SystemClock.uptimeMillis();
    }

    @Override
    public void onPlayFailed(final ErrorCode code) {
        KuwoLog.error("playcontroll", "play faild:" + code);
        // Failures with no current track are only logged; there is nothing to retry or skip.
        if (currentMusic == null) {
            return;
        }
        //是否需要登录
        if(code == ErrorCode.NEED_LOGIN){
            // A login requirement is only forwarded to observers: no retry, no failure count, no
            // automatic skip.
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                @Override
                public void call() {
                    ob.IPlayControlObserver_PlayFailed(code);
                }
            });
            return ;
        }

        String reason = "decode failed !!!!code = " + code;
        // A decode failure on a track of music type 1 is reported and forwarded, with no retry or
        // skip.
        if(code == ErrorCode.DECODE_FAILE && currentMusic.getMusicType()==1 ){
            PathUtil.reportError(7);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                @Override
                public void call() {
                    ob.IPlayControlObserver_PlayFailed(code);
                }
            });
            return ;
        }


        // endType 2 marks an error for logPlayStats, which writes the record and then resets the
        // stats.
        playStats.endType = 2;
        playStats.errorCode = code.ordinal();
        logPlayStats("playDelegate_Failed");
        // Only DECODE_FAILE and UNKNOWN may be retried; any other code sets retryCount to 3 so the
        // retry block is skipped. After startPlayback sets it to 0, a track that keeps failing to
        // decode is replayed three times, and the fourth failure falls through.
        if(code != ErrorCode.DECODE_FAILE && code != ErrorCode.UNKNOWN){
            retryCount =3;
        }
        if (retryCount < 3) {
            KuwoLog.debug("PlayControlImpl", "play fail,retry times:" + retryCount);
            retryCount++;
            // 重新播放当前歌曲
            if (currentList != null && "电台".equals(currentList.getName())) {
                // The replay uses the same radio flag rule as startPlayback and always starts at
                // position 0.
                MainService.getPlayProxy().play2(currentMusic, true, 0);
            } else {
                MainService.getPlayProxy().play2(currentMusic, false, 0);
            }
            KuwoLog.debug("PlayControlImpl", "play music:" + currentMusic.name);
            // A retry restarts the proxy, so a user pause must be applied again.
            if (pausedByUser) {
                KuwoLog.error("PlayControlImpl", "暂停底层");
                MainService.getPlayProxy().pause2();
            }
            return;
        }

        // Once retries are used up while the user has paused, the failure is ignored: failCount is
        // not raised and no skip happens.
        if (pausedByUser) {
            KuwoLog.error("PlayControlImpl", "已经暂停了，失败不处理");
            return;
        }
        failCount++;
        // With stopped set, getStatus reports STOP, so continuePlay restarts the current index
        // through playListItem.
        stopped=true;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_PlayFailed(code);
            }
        });
        //连续失败少于5首且列表中还有未失败的歌曲时，自动播放下一首，否则停止自动播放
        if (failCount < 5 && (currentList== null || currentList.size() > failCount)) {
            KuwoLog.debug("PlayControlImpl", "play fail,next music");
            // In play mode 0 autoPlayNext would replay the same index, so for codes whose ordinal
            // lies between NOCOPYRIGHT and NOT_ENOUGH inclusive the same failure would simply
            // repeat.
            if (playMode == 0 && code.ordinal() >= ErrorCode.NOCOPYRIGHT.ordinal() && code.ordinal() <= ErrorCode.NOT_ENOUGH.ordinal()) {//单曲循环不进入自动播放的方式
                KuwoLog.debug("PlayControlImpl","单曲循环,并且是版权付费原因不循环");
            } else if (code == ErrorCode.NO_COPYRIGHT_LOCATION) {//所在区域没有版权时不尝试播放下一首
                KuwoLog.debug("PlayControlImpl","所在区域没有版权");
            } else {
                // Passing true keeps reversePlay, so after a failure the skip continues in the
                // direction the user was moving.
                advanceAutomatically(true);
            }
        } else {
            // Reached when skipping stops for good; the next automatic move goes forward.
            reversePlay=false;
            KuwoLog.debug("PlayControlImpl", "play fail num >= 5, stopplay");
        }
        // The skip above starts a new track, so a user pause is applied to it as well.
        if (pausedByUser) {
            KuwoLog.error("PlayControlImpl", "play fail 暂停失败，重试之后继续暂停");
            MainService.getPlayProxy().pause2();
        }
    }

    @Override
    public void onSeek(final int sec) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_Seek(sec);
            }
        });
    }

    @Override
    public void onPlayStop(final boolean isFinished, String reason) {
        // endType 0 means a natural end; the stats are logged before observers are told.
        playStats.endType = 0;
        logPlayStats("PlayDelegate_Stop");
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_PlayStop(isFinished);
            }
        });
        // Only a finished track advances; a stop that did not finish leaves the selection as it
        // is.
        if (isFinished) {
            advanceAutomatically(false);
        }
    }

    @Override
    public void onProgress(int duration, int currentPos, int bufferingPos) {
        this.duration = duration;
        // Example: a try-begin of 30 s gives getStartTime 30000, so a proxy position of 5000
        // becomes progress 35000; the result is then capped at getDuration.
        this.progress = currentPos + getStartTime();
        if (this.progress > getDuration()) {
            this.progress = getDuration();
        }
        // Saved on every progress tick so a restart resumes near the same spot; passing true
        // bypasses the 300 ms throttle.
        saveData(true);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_Progress(progress, getBufferingPos());
            }
        });
    }

    @Override
    public void onFilePathReady(String path) {
        if (currentMusic == null) {
            return;
        }
        // Only paths under the type-2 directory are used. The track name is taken between the last
        // "/" and the last "-", so "/dir/Song-Artist.mp3" gives "Song"; if there is no "-" after
        // the last "/", substring throws and name stays empty.
        if (!TextUtils.isEmpty(path) && path.indexOf(PathUtil.getPathByType(2)) == 0) {
            String name = "";
            try {
                name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("-"));
            } catch (Exception e) {
            }
            // When the cut name matches the current track, the file is recorded on the track and
            // inserted into the local.all list.
            if (currentMusic.name.equals(name)) {
                currentMusic.filePath = path;
                ModMgr.getListMgr().insertMusic("local.all", currentMusic);
            }
        }
    }

    @Override
    public void onVolume(final int volume) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_SetVolumn(volume);
            }
        });
    }

    @Override
    public void onRealPlay(final long ts) {
        // Sound has really started: the failure chain ends, retries are turned off for this track,
        // startup delay is measured from playStats.startTime (set in playListIndex), and the
        // playing tick starts.
        failCount = 0;
        playStats.delay = ts - playStats.startTime;
        retryCount = 3;
        playTickStart = SystemClock.uptimeMillis();
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                if (currentMusic != null) {
                    ob.IPlayControlObserver_RealPlay(currentMusic);
                }
            }
        });
        // bufferTarget becomes a random value from half the track duration in seconds up to just
        // under the full duration; for 240 that is 120 to 239. nextInt(0) throws when duration/2
        // is 0, and a null stats track throws too; both leave bufferTarget unchanged.
        if (!playStats.durationComputed) {
            try {
                playStats.bufferTarget = new Random(System.currentTimeMillis())
                        .nextInt(playStats.music.duration / 2)
                        + playStats.music.duration / 2;
            } catch (Exception e) {
            }
            // A record is written when the track started with a nonzero progress and a positive
            // bufferTarget.
            if (progress > 0 && playStats.bufferTarget > 0) {
                logPlayStats("FirstMusic");
            }
        }
        // The prefetch is issued only after real playback has begun.
        prefetchNext();
    }
    @Override
    public void onPreStart(final boolean isPreStart) {
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                @Override
                public void call() {
                    ob.IPlayControlObserver_PreSart(currentMusic,isPreStart);
                }
            });
    }

    @Override
    public void onAudioData(double[] leftData, double[] rightData) {
    }

    public void onAppInitFinished() {
    }

    private void onAppReady() {
    }

    /**
     * Derives nowPlayIndex from currentMusic; a track that is no longer in the list is cleared and
     * the index becomes -1.
     */
    public void syncIndexWithMusic() {
        if (currentList != null) {
            int curIndex = currentList.indexOf(currentMusic);
            if (curIndex == -1) {
                currentMusic = null;
            }
            nowPlayIndex = curIndex;
        } else {
            currentMusic = null;
            nowPlayIndex = -1;
        }
    }
    /**
     * A prefetch was chosen from the old shuffle order, so it is cancelled; a null order makes
     * playRandom build a new one.
     */
    public void clearShuffle() {
        if (shuffleOrder != null) {
            releaseProxy();
        }
        shuffleOrder = null;
    }
    /* IPlayControl */
    @Override
    public void init() {
        KuwoLog.info("PlayControlImpl", "init");
        // Registers for list, app, user-info and config events; the loaded and login handlers
        // below call loadInitData.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF,this);
        // A stored login_sid sets autoLogin, which postpones loadInitData until
        // IListObserver_loadComplete or IUserInfoMgrObserver_OnLogin handles the login outcome.
        if(!TextUtils.isEmpty(ConfigFacade.getString("", "login_sid", ""))){
            autoLogin=true;
        }
        KuwoLog.info("艾迦号","init ready: "+ListMgrHolder.getListMgr().isReady()+" isAutoLogin: "+autoLogin);
        if (ListMgrHolder.getListMgr().isReady()&&!autoLogin) {
            loadInitData();
        }
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public boolean isMute() {
        // Before initialized is set every proxy query below returns a neutral value instead of
        // calling the proxy.
        if (!initialized)
            return false;
        return MainService.getPlayProxy().isMute2();
    }

    /**
     * 根据播放模式预缓存下一首歌曲
     */
    public void prefetchNext() {
        // do/while(false) serves as a breakable block: the first matching mode picks nextMusic,
        // and mode 0 prefetches nothing. Mode 1 and the radio list take the next index only if the
        // current one is not last; mode 2 wraps from the last to 0; mode 3 peeks at the shuffle
        // slot without consuming it.
        Music nextMusic = null;
        do {
            if (playMode == 1 || currentList != null && "电台".equals(currentList.getName())) {
                int index = getNowPlayMusicIndex();
                if (index > -1 && index < currentList.size() - 1
                        && currentList.size() > 1)
                    nextMusic = currentList.get(index + 1);

                break;
            }

            if (playMode == 2) {
                int index = getNowPlayMusicIndex();
                if (index > -1 && index < currentList.size()) {
                    nextMusic = currentList.get(index < currentList.size() - 1 ? index + 1 : 0);
                }
                break;
            }

            if (playMode == 3) {
                if (shuffleOrder != null && shuffleIndex < shuffleOrder.length && shuffleOrder[shuffleIndex] < currentList.size()) {
                    nextMusic = currentList.get(shuffleOrder[shuffleIndex]);
                }
                break;
            }
        } while (false);

        // Tracks with rid 0 are never prefetched.
        if (nextMusic != null && nextMusic.rid != 0) {
            MainService.getPlayProxy().prefetch2(nextMusic);
            KuwoLog.debug("PlayControlImpl", "prefetch music :" + nextMusic.name);
        }
    }

    public void releaseProxy() {
        MainService.getPlayProxy().cancelPrefetch();
    }

    public void playRandom() {
        if (currentList == null || currentList.size() == 0) {
            KuwoLog.debug("PlayControlImpl", "randPlayCurList,curlist == 0");
        }
        // An order that is missing or used up is rebuilt for the whole list, and shuffleIndex
        // returns to 0.
        if (shuffleOrder == null || shuffleIndex >= shuffleOrder.length) {
            shuffleOrder(currentList.size());
        }
        // shuffleOrder(0) leaves no usable order, so nothing is played.
        if (shuffleOrder == null || shuffleIndex >= shuffleOrder.length || shuffleOrder[shuffleIndex]<0) {
            return;
        }
        MusicList playList = currentList;
        playListItem(playList, shuffleOrder[shuffleIndex++]);
    }

    /**
     * Sets initialized, which unlocks the proxy calls in this class, and hands this instance to
     * the proxy as its delegate.
     */
    public AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_InitFinished() {
            KuwoLog.warn("艾迦号", "IAppObserver_InitFinished");
            initialized = true;
            onAppInitFinished();
            onAppReady();
            MainService.getPlayProxy().setDelegate(PlayControlImpl.this);
        }
    };

    @Override
    public boolean continuePlay() {
        // The pause flags are cleared before the init and track checks, so they are cleared even
        // when this returns false.
        needRealPlay = false;
        pauseRequested = false;
        pausedByUser = false;
        MainService.getPlayProxy().setPauseFailed2(false);
        if (!initialized){
            KuwoLog.error("艾迦号","init: "+initialized);
            return false;
        }
        if (currentMusic == null){
            return false;
        }
        // PAUSE resumes; INIT or STOP replays the current index, where startPlayback uses the
        // restored progress only when the status is INIT; PLAYING or BUFFERING already counts as
        // success.
        PlayProxy.Status status= getStatus();
        if(status== PlayProxy.Status.PAUSE)
            return MainService.getPlayProxy().resume2();
        if (status== PlayProxy.Status.INIT || status == PlayProxy.Status.STOP)
            return playListItem(currentList, nowPlayIndex);
        if ((status == PlayProxy.Status.PLAYING|| status== PlayProxy.Status.BUFFERING) )
            return true;
        return false;
    }

    @Override
    public int getBufferingPos() {
        if (!initialized)
            return 0;
        int totalDur = MainService.getPlayProxy().getDuration2();
        int bufferPos = MainService.getPlayProxy().getBufferPos2();

        // When the buffer has reached the proxy duration, or passes the duration shown to the
        // user, the shown duration is returned so the buffer bar ends at the same point.
        if (bufferPos == totalDur || bufferPos > getDuration())
            return getDuration();

        return bufferPos;
    }

    @Override
    public int getCurrentPos() {
        if (!initialized)
            return 0;
        // Before the proxy has started, the restored progress is shown, so the position survives a
        // restart.
        if(getStatus()==PlayProxy.Status.INIT&&currentMusic!=null)
            return (progress > getDuration() ? getDuration() : progress) + getStartTime();
        int pos = MainService.getPlayProxy().getCurrentPos2();
        return (pos > getDuration() ? getDuration() : pos) + getStartTime();
    }

    @Override
    public int getDuration() {
        if (!initialized)
            return 0;
        // In INIT the proxy has no track, so the saved duration is used.
        if(getStatus()==PlayProxy.Status.INIT)
            return duration;
        int dura = MainService.getPlayProxy().getDuration2();
        // For these quality settings the metadata duration overrides the proxy value when it is
        // over 3 s and differs by more than 1 s. Example: metadata 240 s gives 240000; a proxy
        // value of 236500 differs by 3500, so 240000 is returned.
        if ((QualityConfig.getQuality() == MusicQuality.HIGHQUALITY ||
                QualityConfig.getQuality() == MusicQuality.FLUENT||
                QualityConfig.getQuality()== MusicQuality.AUTO) && currentMusic != null) {
            int d = currentMusic.duration * 1000;
            if (d > 3000) {
                if (Math.abs(dura - d) > 1000) {
                    dura = d;
                }
            }
        }
        return dura;
    }

    @Override
    public int getMaxVolume() {
        if (!initialized)
            return 0;
        return MainService.getPlayProxy().getMaxVolume2();
    }

    @Override
    public int getNowPlayMusicIndex() {
        return nowPlayIndex;
    }

    @Override
    public MusicList getNowPlayingList() {
        return currentList;
    }

    @Override
    public Music getNowPlayingMusic() {
        return currentMusic;
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    @Override
    public int getPreparePercent() {
        if (!initialized)
            return 0;
        return MainService.getPlayProxy().getPreparingPercent2();
    }

    @Override
    public int getStartTime() {
            // The proxy gives the try-begin time in seconds; it is converted to milliseconds.
            return MainService.getPlayProxy().getTryBeginTime() * 1000;
    }

    @Override
    public int getStopTime() {
        int endTime = MainService.getPlayProxy().getTryEndTime2() * 1000;
        // An end time of 0 means no try-end limit, so the whole duration is used.
        if (endTime == 0) {
            return getDuration();
        } else {
            return endTime;
        }
    }

    @Override
    public int getVolume() {
        if (!initialized)
            return 0;
        return MainService.getPlayProxy().getVolume2();
    }

    @Override
    public void onBufferingFinished() {
        long now = System.currentTimeMillis();
        // Closes the stall opened in onBuffering.
        playStats.blockTime += now - playStats.blockStartTime;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_WaitForBufferingFinish();
            }
        });
    }

    /**
     * 暂停代理播放器
     */
    @Override
    public void pause() {
        if (!initialized) {
            return;
        }
        MainService.getPlayProxy().pause2();
        // If nothing has started yet, the pause is remembered, and playListIndex pauses the proxy
        // right after its next start.
        if (getStatus() == PlayProxy.Status.STOP || getStatus() == PlayProxy.Status.INIT) {
            pauseRequested = true;
        }
        // pausedByUser also makes a pending charge check in playMusicNow skip starting playback.
        pausedByUser = true;
        KuwoLog.info("PlayControlImpl", "pause() " + getStatus());
    }


    @Override
    public boolean play(MusicList list, int index) {
        // An explicit play always restarts the track from zero and resets the direction to
        // forward.
        pauseRequested = false;
        needRealPlay = true;
        reversePlay = false;
        return playListItem(list, index);
    }

    @Override
    public boolean playNext() {
        pauseRequested = false;
        reversePlay = false;

        KuwoLog.info("PlayControlImpl", "playNext invoked init: " + initialized);
        if (!initialized) {
            return false;
        }
        if (currentList == null || currentList.size() == 0) {
            return false;
        }
        // 调用了pause，恢复播放时，需要重新真正启动播放
        needRealPlay = true;
        // Shuffle applies except on the radio list; otherwise the index wraps from the last entry
        // to 0. The method returns true even when the index is -1 and nothing is started.
        if (playMode == 3 && !"电台".equals(currentList.getName())) {
            playRandom();
        } else {
            int index = getNowPlayMusicIndex();
            if (index > -1 && index < currentList.size()) {
                if (index == currentList.size() - 1) {
                    index = 0;
                } else {
                    index++;
                }
                playListItem(currentList, index);
            }
        }
        return true;
    }

    @Override
    public boolean playPre() {
        // reversePlay is set before the checks so autoPlayNext keeps stepping backward if this
        // track ends or fails.
        reversePlay=true; //上一首
        pauseRequested = false;

        KuwoLog.info("PlayControlImpl", "playPre invoked init: " + initialized);
        if (!initialized) {
            return false;
        }
        if (currentList == null || currentList.size() == 0) {
            return false;
        }

        // 调用了pause，恢复播放时，需要重新真正启动播放
        needRealPlay = true;
        // 电台切换下一首
        if ("电台".equals(currentList.getName())) {
            // The radio list only moves forward; playNext also resets reversePlay to false.
            playNext();
            return true;
        }

        if (playMode == 3 && !"电台".equals(currentList.getName())) {
            playRandom();
        } else {
            int index = getNowPlayMusicIndex();
            if (index > -1 && index < currentList.size()) {
                // Wraps backward: for a list of 5, index 0 becomes 5 and then 4.
                if (index == 0) {
                    index = currentList.size();
                }
                index--;
                playListItem(currentList, index);
            }
        }
        return true;
    }

    @Override
    public boolean playRadio(MusicList radio) {
        // Marks the stop as user-initiated, so logPlayStats reports EndType.User. The radio list
        // then becomes current with no track chosen, and no playback is started here.
        userInitiated = true;
        stop();
        currentList = radio;
        currentMusic = null;
        nowPlayIndex = -1;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call() {
                ob.IPlayControlObserver_ChangeCurList();
            }
        });
        return true;
    }
    @Override
    public void saveData() {
        saveData(true);
    }

    // 用于拖动调整时，停止当前缓冲，从指定位置继续播放
    @Override
    public void seek(int sec) {
        if (!initialized)
            return;
        // Converts a position on the full track timeline to one the proxy uses. Example: start
        // time 30000 and sec 45000 give 15000; values at or below the start time are passed
        // unchanged.
        int destTime = sec > getStartTime() ? sec - getStartTime() : sec;
        MainService.getPlayProxy().seek2(destTime);
    }

    @Override
    public void setAudioAttributes(AudioAttributes attribute) {
                String msg = "createAudioTrack setAudioAttributes" + Build.VERSION.SDK_INT;
                // AudioAttributes exists from API level 21, so older systems skip the call; the
                // fade-out call below has the same gate.
                if (Build.VERSION.SDK_INT >= 21)
                    MainService.getPlayProxy().setAudioAttributes2(attribute);
    }

    @Override
    public void setAudioFadeout(long pos, long fadein, int fadeout) {
        if (Build.VERSION.SDK_INT >= 21)
            MainService.getPlayProxy().setAudioFadeout2(pos, fadein, fadeout);
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    @Override
    public void setMute(boolean toMute) {
        if (!initialized)
            return;
        MainService.getPlayProxy().setMute2(toMute);
    }


    @Override
    public void setPlayMode(int mode) {
        KuwoLog.info("PlayControlImpl", "setPlayMode: " + mode);
        // Setting the same mode again returns early: the shuffle is kept and no save or
        // notification happens.
        if (playMode != mode) {
            playMode = mode;
        }else{
            return;
        }
        // A shuffle order only has meaning in mode 3, so it is dropped on any change.
        clearShuffle();
        saveData(true);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ChangePlayMode(playMode);
            }
        });
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
        MainService.getPlayProxy().setPlayerVolumeRate2(rate);
    }

    @Override
    public void setStreamType(int streamType) {
        MainService.getPlayProxy().setStreamType2(streamType);
    }

    @Override
    public void setVolume(int vol) {
        if (!initialized)
            return;
        MainService.getPlayProxy().setVolume2(vol);
    }

    @Override
    public void stop() {
        KuwoLog.info("PlayControlImpl", "stop: " + initialized);
        if (!initialized)
            return;
        // Makes a charge check still pending in playMusicNow abandon its start.
        stoppedByUser = true;
        MainService.getPlayProxy().stop2();
    }
    private boolean playListItem(MusicList list, int index){
        // A direct play is not part of a failure chain, so it resets failCount.
        return playListIndex(list,index,false);
    }

    public boolean playListIndex(MusicList list, int index,boolean isNextFail) {
        // Clears the user pause and stop flags so the asynchronous charge check in playMusicNow
        // may start this track.
        pausedByUser = false;// 重置用户暂停、停止标记
        stoppedByUser=false;
        KuwoLog.info("PlayControlImpl", "play");

        MainService.getPlayProxy().setPauseFailed2(false);

        if (list == null)
            return false;

        // In shuffle mode index -1 means "play this list shuffled": the list is adopted, the old
        // order is dropped, and playRandom picks the first track.
        if (playMode == 3 && index == -1) {
            clearShuffle();
            currentList = list;
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_ChangeCurList();
                }
            });
            playRandom();
            return true;
        }
        if (index >= list.size() || index < 0) {
            return false;
        }
        // On a list switch the shuffle order belongs to the old list, so it is dropped in mode 3,
        // and observers are told the list changed.
        if (!list.equals(currentList)) {
            if (playMode == 3) {
                clearShuffle();
            }
            currentList = list;
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                @Override
                public void call() {
                    ob.IPlayControlObserver_ChangeCurList();
                }
            });
        }
            if (!isNextFail){
                failCount=0;
            }
        String failMusicNum = "failMusicNum:" + failCount;

        playStats.endType = 1;
        Music music = null;
        try {
            music = list.get(index);
        } catch (Exception e) {
            LogUtils.log("PlayControlImpl", "_play", "e: " + e);
            KuwoLog.logThrowable("PlayControlImpl", e);
        }
        if (music == null) {
            return false;
        }

        // 播放歌曲，或重新播放列表，重置进度
        if (music == currentMusic && !needRealPlay) {
            resetProgress = false;
        } else {
            //重置进度
            duration = 0;
            progress = 0;
            resetProgress = true;
        }
        // 时长大于5秒且进度接近结尾时，将进度回退3.5秒
        int dur = duration;
        // Example: a 200000 ms track with saved progress 198000 is past 196500, so progress moves
        // back to 196500 and a resume does not end at once.
        if (dur > 5000 && progress > dur - 3500) {
                progress = dur - 3500;
        }
        // The state is updated before playMusicNow because its callbacks and the play log read
        // currentMusic and playStats.
        currentMusic = music;
        playStats.music = music;
        playStats.sourceList = currentList;
        playStats.startTime = System.currentTimeMillis();
        nowPlayIndex = index;
        String msg = "playcontrllimpl  == run here is 2496" + music.musicType;
        boolean playStatus = playMusicNow(music);
        // endType was set to 1 above, so this record reports a user action; logPlayStats then
        // resets the stats.
        logPlayStats("playNow");
        saveData(true);
        // Applies a pause that was requested before anything was playing.
        if (pauseRequested) {
            KuwoLog.error("PlayControlImpl", "播放之前调用了pause，现在让它暂停");
            try {
                MainService.getPlayProxy().pause2();
            } catch (Exception e) {
                KuwoLog.logThrowable("PlayControlImplisPauseInvoked", e);
            }
            pausedByUser = true;
            pauseRequested = false;
        }
        logListContents(currentList);
        return playStatus;
    }



    private void logPlayStats(final String extraContent) {
        // Logging needs both the stats track and the proxy info; without either it returns early,
        // and the stats are not reset.
        if (playStats.music == null) {
            KuwoLog.debug("PlayControlImpl", "psrc: log music null");
            return;
        }
        try{
            PlayLogInfo info = MainService.getPlayProxy().getPlayLogInfo2();
            if (info == null) {
                KuwoLog.debug("PlayControlImpl", "psrc: info null");
                return;
            }
            SimpleDateFormat df = null;
            df = new SimpleDateFormat("yyyyMMdd");
            String dateStr =null;
            if (playStats.music.createDate != null) {
                dateStr = df.format(playStats.music.createDate);
            } else {
                dateStr = df.format(new Date());
            }
            StringBuilder sb = new StringBuilder(2048);
            sb.append("NA:");
            sb.append(playStats.music.name);
            sb.append("|AR:");
            sb.append(playStats.music.artist);
            sb.append("|AL:");
            sb.append(playStats.music.album);
            sb.append("|RID:");
            sb.append(playStats.music.rid);
            sb.append("|DUR:");
            sb.append(playStats.music.duration);
            sb.append("|T:");
            // The T field and the CACHE field both come from info.download.
            sb.append(info.download ? 0 : 1);
            sb.append("|CTYPE:");
            sb.append(playStats.music.isLocalFile() ? "song1" : "song0");
            sb.append("|PT:");
            // PT is the played position in seconds, or bufferTarget when no progress has been
            // made.
            sb.append(progress > 0 ? progress / 1000 : playStats.bufferTarget);
            sb.append("|DELAY:");
            sb.append(playStats.delay);
            sb.append("|BLKTM:");
            sb.append(playStats.blockTime);
            sb.append("|BLKCNT:");
            sb.append(playStats.blockCount);
            sb.append("|BR:");
            sb.append(info.bitrate);
            sb.append("|FMT:");
            sb.append(info.format);
            sb.append("|CACHE:");
            sb.append(info.download ? 0 : 1);
            sb.append("|LSRC:");
            sb.append(playStats.sourceList.getName());
            sb.append("|FISIZE:");
            sb.append(playStats.music.fileSize);
            sb.append("|SPEED:");
            sb.append(info.averageSpeed);
            sb.append("|ENDTYPE:");
            sb.append(playStats.endType);
            sb.append("|MEM:");
            sb.append(DeviceUtils2.totalMemory);
            // Music type 1 is reported as Vinyl, the radio list as Radio, and everything else as
            // Music.
            PlayEvent.PlayType pt = PlayEvent.PlayType.Music;
            boolean isRadio = "电台".equals(currentList.getName());
            if (currentMusic.musicType ==1) {
                pt = PlayEvent.PlayType.Vinyl;
            }else if (isRadio){
                pt = PlayEvent.PlayType.Radio;
            }else{
                pt = PlayEvent.PlayType.Music;
            }
            switch (playStats.endType) {
                case 0:
                    // userInitiated is used once: the first stop after playRadio reports
                    // EndType.User and clears the flag.
                    if (userInitiated) {
                        userInitiated = false;
                        LogReporter.reportPlayback(pt, PlayEvent.EndType.User, playStats.music, progress, MusicQuality.getQualityFromBitrate(info.bitrate).ordinal(), currentList.getName());
                    } else {
                        LogReporter.reportPlayback(pt, PlayEvent.EndType.End, playStats.music, progress, MusicQuality.getQualityFromBitrate(info.bitrate).ordinal(), currentList.getName());
                    }
                    break;
                case 1:
                    LogReporter.reportPlayback(pt, PlayEvent.EndType.User, playStats.music, progress, MusicQuality.getQualityFromBitrate(info.bitrate).ordinal(), currentList.getName());
                    break;

            }

            LogFacade.log(LogHelper.LogType.PLAY_MUSIC.name(), sb.toString(), (int) 0);

            // Errors are logged under the PLAY type with the error code, except for these network,
            // storage and setting codes.
            if (playStats.endType == 2) {
                if (playStats.errorCode != ErrorCode.NO_SPACE.ordinal() && playStats.errorCode != ErrorCode.ONLYWIFI.ordinal() && playStats.errorCode != ErrorCode.DOWNWHENPLAY.ordinal() && playStats.errorCode != ErrorCode.NO_NETWORK.ordinal() && playStats.errorCode != ErrorCode.NO_SDCARD.ordinal()) {
                    sb.append("|ExtraContent:");
                    sb.append(extraContent);
                    LogFacade.log(LogHelper.LogType.PLAY.name(), sb.toString(), (int) playStats.errorCode);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached after a record is written or an exception is caught, so each track's stats are
        // counted only once.
        resetPlayStats();
    }

    public boolean playMusicNow(final Music music) {
        LogUtils.log("IPlayControl", "play", LogUtils.getMusic(music));
        // Without a valid VIN code, playback throws a RuntimeException instead of returning.
        if (!VinCodeChecker.isValid()) {
            throw new RuntimeException("此版本必须设置vincode,请联系Acme技术确认设置逻辑");
        }
        if (music == null) {
            return false;
        }
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ReadyPlay(music);
            }
        });

        List<Music> musics = new ArrayList<Music>();
        musics.add(music);
        // The proxy is stopped before the asynchronous checks, so the previous track doesn't keep
        // playing while they run.
        MainService.getPlayProxy().stop2();
        Collection<NetResource> resources = music.getResourceCollection();
        //先判断歌曲本地文件是否存在
        findLocalFilePath(music);
        // A track with a rid but no quality resources has them fetched in the background; on
        // success the list entry is refreshed. Playback does not wait for this.
        if (music.rid > 0 && (resources == null || resources.size() <= 0)) {
            KuwoLog.info("PlayControlImpl", music.name + "-" + music.rid + " 歌曲没有音质信息，去获取");
            AudioResourceFetcher.fetchAudioResource(music, new AudioResourceFetcher.ResourceCallback() {
                @Override
                public void onSuccess() {
                    if (currentList != null) {
                        KuwoLog.info("PlayControlImpl", music.name + " 列表: " + currentList.getName() + "更新");
                        currentList.MusicInfoBeModify(music);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
        // The charge check decides asynchronously: a pass starts playback, and a refusal goes
        // through the same onPlayFailed path as a player error.
        MusicChargeManager.checkBeforePlay(musics, 0, new AuthCheckListener() {
            @Override
            public void onCheckPassed() {
                LogUtils.log("IPlayControl", "onCheckPassed", "reallyPlayMusic");
                LogUtils.log("IPlayControl", "onCheckPassed", "music name = " + music.name + ",music rid = " + music.rid);
                // The user may have stopped or paused while the check was running; then the start
                // is dropped.
                if(stoppedByUser){
                    LogUtils.log("IPlayControl","onCheckPassed","stop by user");
                    return;
                }
                if(pausedByUser){
                    LogUtils.log("IPlayControl","onCheckPassed","pause by user");
                    return;
                }
                String killog="获取歌曲名字  = "+music.name;


                // Observers hear Play only when the proxy accepted the request.
                if(startPlayback(music)){
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_Play(currentMusic);
                        }
                    });
                }
            }

            @Override
            public void onCheckRefused(final ErrorCode errorCode) {
                LogUtils.log("IPlayControl", "PlayDelegate_Failed", "errorCode: " + errorCode);
                onPlayFailed(errorCode);
            }});

        // true only means the check was started, not that playback began.
        return true;
    }
    private void findLocalFilePath(Music music) {
        // A lookup runs only for tracks with a rid whose file does not exist. The sources are
        // tried in order: download.finish, local.all, the download cache, then the play cache, and
        // each step runs only while filePath is still empty.
        if (music != null && music.rid > 0 && !FileHelper.exists2(music.filePath)) {
            //下载列表
            if (music != null && music.rid > 0 && TextUtils.isEmpty(music.filePath)) {
                MusicList downloadList = ModMgr.getListMgr().getList("download.finish");
                try {
                    // indexOf returns -1 for a track not in the list; the get that follows then
                    // throws, and the catch leaves filePath as it was.
                    Music downloadFinishMusic = downloadList.get(downloadList.indexOf(music));
                    if (FileHelper.exists2(downloadFinishMusic.filePath)) {
                        music.filePath = downloadFinishMusic.filePath;
                    }
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(music.filePath)) {
                    KuwoLog.info("PlayControlImpl", "查找已下载 " + music.rid + " " + music.name + " filepath: " + music.filePath);
                }
            }
            //本地歌曲列表
            if (music != null && music.rid > 0 && TextUtils.isEmpty(music.filePath)) {
                MusicList localFileList = ModMgr.getListMgr().getList("local.all");
                try {
                    Music localFileListMusic = localFileList.get(localFileList.indexOf(music));
                    if (FileHelper.exists2(localFileListMusic.filePath)) {
                        music.filePath = localFileListMusic.filePath;
                    }
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(music.filePath)) {
                    KuwoLog.info("PlayControlImpl", "查找本地 " + music.rid + " " + music.name + " filepath: " + music.filePath);
                }
            }
            //缓存文件
            if (music != null && music.rid > 0 && TextUtils.isEmpty(music.filePath)) {
                String downCacheFile = DownCacheMgr.getDownloadFile(music.rid);
                if (FileHelper.exists2(downCacheFile)) {
                    music.filePath = downCacheFile;
                }
                if (!TextUtils.isEmpty(music.filePath)) {
                    KuwoLog.info("PlayControlImpl", "查找缓存 " + music.rid + " " + music.name + " filepath: " + music.filePath);
                }
            }

            //播放缓存
            if (music != null && music.rid > 0 && TextUtils.isEmpty(music.filePath)) {
                String playCacheFile = DownCacheMgr.getPlayCacheFifle(music.rid);
                if (FileHelper.exists2(playCacheFile)) {
                    music.filePath = playCacheFile;
                }
                if (!TextUtils.isEmpty(music.filePath)) {
                    KuwoLog.info("PlayControlImpl", "查找播放缓存 " + music.rid + " " + music.name + " filepath: " + music.filePath);
                }

            }

        } else {
            KuwoLog.info("PlayControlImpl", "不需要查找 " + LogUtils.getMusic(music));
        }
    }

    private boolean startPlayback(Music music) {
        // A fresh start allows up to three retries in onPlayFailed and clears the stopped status.
        retryCount = 0;
        stopped=false;

        if (MainService.getPlayProxy() != null) {

            PlayProxy.Status currentStatus = getStatus();

            // A saved progress past the saved duration, or a requested reset, starts the track
            // from zero.
            if (duration < progress || resetProgress == true) {
                KuwoLog.info("PlayControlImpl", "需要从头开始");
                progress = 0;
            }

            String tag = "music is 2496 = " + music.musicType + ",list name = " + currentList.getName();
            PlayProxy.PlayResult ret;
            //电台播放
            if (currentList != null && "电台".equals(currentList.getName())) {
                // The saved progress is used only while the proxy is still in INIT, which is the
                // first play after a restore; later starts begin at 0.
                if (currentStatus == PlayProxy.Status.INIT) {
                    ret = MainService.getPlayProxy().play2(music, true, progress);
                } else {
                    ret = MainService.getPlayProxy().play2(music, true, 0);
                }
            } else {
                if (currentStatus == PlayProxy.Status.INIT) {
                    ret = MainService.getPlayProxy().play2(music, false, progress);
                } else {
                    ret = MainService.getPlayProxy().play2(music, false, 0);
                }
            }
            KuwoLog.debug("PlayControlImpl", "play music:" + music.name + " path:" + music.filePath);
            // Any prefetch is cancelled once a new track starts; onRealPlay issues the next one.
            releaseProxy();

            // TOOFAST and NOCOPYRIGHT return false, so playMusicNow sends no Play notification.
            if (ret == PlayProxy.PlayResult.TOOFAST) {
                KuwoLog.error("PlayControlImpl", "play click too fast");
                return false;
            }
            if (ret == PlayProxy.PlayResult.NOCOPYRIGHT) {
                KuwoLog.error("PlayControlImpl", "play no copyright");
                return false;
            }

            return true;
        }

        return false;
    }

    private int randomIndex(int range) {
        // The generator is created and seeded on first use and then reused.
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
        int index = random.nextInt();
        // Math.abs keeps Integer.MIN_VALUE negative, so that single value takes its own branch;
        // every other draw gives a result from 0 to range - 1.
        if (Integer.MIN_VALUE != index) {
            index = Math.abs(index);
        } else {
            index = Integer.MIN_VALUE % range;
        }

        return index % range;
    }

    public void registerPlayDelegate() {
        // Exceptions are ignored; appObserver sets the delegate again once app initialization has
        // finished.
        try {
            MainService.getPlayProxy().setDelegate(this);
        } catch (Exception e) {
        }
    }
    public boolean isInitialized() {
        return initialized;
    }

    /* 监听列表加载完成，取得当前播放列表和当前播放index */
    @Override
    public void IListObserver_loadComplete() {
        KuwoLog.info("艾迦号","IListObserver_loadComplete isAutoLogin: "+autoLogin+" "+UserInfoHelperProvider.getInstance().getLoginStatus());
        // With auto-login pending, data is loaded only once the login status is no longer
        // NOT_LOGIN, and only if no list has been set in the meantime.
        if(autoLogin){
            if(UserInfoHelperProvider.getInstance().getLoginStatus()!= UserInfo.LOGIN_STATUS_NOT_LOGIN){
                autoLogin=false;
                if(!(currentList!=null)){
                    KuwoLog.error("艾迦号","IListObserver_loadComplete load data");
                    loadInitData();
                }
            }
        }
    }
    /* 初始化完成，播放初始化数据 */
    @Override
    public void IListObserver_initComplete() {
        KuwoLog.info("艾迦号","IListObserver_initComplete isAutoLogin: "+autoLogin);
        // Without a pending auto-login, the saved state can be loaded as soon as the lists are
        // initialized.
        if(!autoLogin) {
            loadInitData();
            KuwoLog.warn("艾迦号","IListObserver_initComplete load data");
        }
    }

    public void loadInitData() {
        //从配置中获取当前播放列表和播放index
        playMode = (int) ConfigFacade.getLong("PlayControl", "PlayMode_v2", 2L);
        // An empty name means no list was saved, so nothing is restored, but loading still counts
        // as done.
        String currentListname = ConfigFacade.getString("PlayControl", "CurListName", "");
        KuwoLog.info("升级" , "curlist:" + currentListname);
        if (!TextUtils.isEmpty(currentListname)) {
            currentList = ListMgrHolder.getListMgr().getList(currentListname);
            if (currentList == null) {
                // A saved list that no longer exists returns before dataLoaded is set, so saveData
                // keeps skipping.
                return;
            }
            nowPlayIndex = (int) ConfigFacade.getLong("PlayControl", "CurMusicPos", -1L);
            updateCurrentMusic();
            if (null != currentMusic) {
                KuwoLog.info("PlayControlImpl", "loadInitData: music " + currentMusic.name);
                duration = (int) ConfigFacade.getLong("PlayControl", "CurDuration", (long) duration);
                // Saved progress is not restored for music type 1 tracks, so they start from zero.
                if(currentMusic.getMusicType()!= 1){
                    progress = (int) ConfigFacade.getLong("PlayControl", "CurProgress", (long) progress);
                }
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_ReadyPlay(currentMusic);
                    }
                });
            }

            KuwoLog.info("PlayControlImpl", "loadInitData: size " + currentList.size());
            logListContents(currentList);
        }
        dataLoaded=true;
    }
    public void clearCurList(){
        KuwoLog.debug("PlayControlImpl","clearCurList");
        // Stops playback, drops the list and track, and tells observers the current list changed.
        stop();
        currentList = null;
        currentMusic = null;
        nowPlayIndex = -1;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ChangeCurList();
            }
        });
        // 2000 ms later, playback is stopped again if no list has been set since.
        MessageManager.getInstance().asyncRun(2000, new MessageManager.Runner() {
            @Override
            public void call() {
                if(currentList==null){
                    stop(); // 2秒后仍没有播放列表，停止播放
                }
            }
        });
    }

    /**
     * True while loading waits for the outcome of a login started from a stored login_sid.
     */
    public boolean autoLogin=false;
    /* 登出时，若当前为用户列表则清除当前播放列表 */
    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean arg0, String arg1, int arg2) {
        // A user-type list is dropped only when arg0 is true.
        if (currentList != null && arg0){
            if(ListType.userType.contains(currentList.getType())){
                KuwoLog.debug("PlayControlImpl", "IUserInfoMgrObserver_OnLogout");
                clearCurList();
            }
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnReg(boolean arg0, String arg1,
                                           String arg2) {

    }

    /* 登录时，若当前为用户列表则清除当前播放列表 */
    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean arg0, String msg, String arg2) {
        boolean auto = ConfigFacade.getBoolean("", "login_auto_login", false);
        KuwoLog.debug("PlayControlImpl", "IUserInfoMgrObserver_OnLogin : " + arg0+" isAutoLogin:"+autoLogin);
        // Unless login_auto_login is set, a login with arg0 true drops a current list of user
        // type.
        if (!auto) {
            if (currentList != null && arg0){
                if(ListType.userType.contains(currentList.getType())){
                    clearCurList();
                }
            }
        }
        // When the pending auto-login reports arg0 false, the saved state is loaded anyway so
        // playback can still be restored. autoLogin is not cleared here.
        if(autoLogin&&!arg0){
            KuwoLog.info("艾迦号","IUserInfoMgrObserver_OnLogin isAutoLogin: "+autoLogin+" "+arg0);
            loadInitData();
        }
    }
    @Override
    public void IUserInfoMgrObserver_OnSendRegSms(boolean arg0, String arg1,
                                                  String arg2) {

    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean arg0, String arg1) {

    }

    @Override
    public void IConfigMgrObserver_ItemChanged(String arg0, String arg1) {

    }

    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean arg0) {

    }

    @Override
    public void IListObserver_changeName(String arg0, String arg1) {

    }

    @Override
    public void IListObserver_deleteList(String name) {
        // Deleting the list being played clears the playing state.
        if (currentList != null && currentList.getName().equals(name)) {
            clearCurList();
        }
    }

    @Override
    public void IListObserver_insertList(String name) {

    }

    @Override
    public void IListObserver_insertOverflow(String name) {

    }

    @Override
    public void IListObserver_startLoad() {

    }

    @Override
    public void IListObserver_updateMusic(String list,
                                          List<Music> oldMusicList, List<Music> newMusicList) {
        if (currentList != null && currentList.getName().equals(list)) {
            //当正在播放列表不是最新列表，更新随机播放列表
            if (playMode == 3) {
                clearShuffle();
            }
            // 播放列表更新时，更新当前播放index
            if (currentMusic != null) {
                int index = currentList.indexOf(currentMusic);
                if (index == -1) {
                    // When the exact track is gone, indexOfEx is tried as a second match; a hit
                    // replaces currentMusic with the list's entry.
                    index = currentList.indexOfEx(currentMusic);
                }
                if (index != -1) {
                    currentMusic = currentList.get(index);
                    nowPlayIndex = index;
                } else {
                    int nextIndex = -1;
                    try {
                        // The track is gone from the new contents; only if it was in the old
                        // contents does playback move on.
                        nextIndex = oldMusicList.indexOf(currentMusic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (nextIndex != -1) {
                        stop();
                        if (currentList.isEmpty()) {
                            clearCurList();

                        } else if (!"电台".equals(currentList.getName()) && playMode == 3) {
                            playRandom();
                        } else {
                            // The new index is nowPlayIndex minus the track's old position, set to
                            // 0 when it lands past the end; the track is then played from zero.
                            int newIndex = nowPlayIndex - nextIndex;
                            nowPlayIndex = newIndex >= currentList.size() ? 0 : newIndex;
                            needRealPlay = true;
                            pauseRequested = false;
                            updateCurrentMusic();
                            playListItem(currentList, nowPlayIndex);
                        }
                    } else {
                        KuwoLog.error("PlayControlImpl", "List change,current music missed,next music can't be find!");
                    }
                }
            }
        }
    }

    public void resetPlayStats() {
        // Only the per-track fields are cleared; startTime, bufferTarget, endType and errorCode
        // are overwritten on the next use.
        playStats.music = null;
        playStats.sourceList = null;
        playStats.blockCount = 0;
        playStats.blockTime = 0;
        playStats.delay = 0;
    }

    @Override
    public void saveData(boolean real) {
        long now= System.currentTimeMillis();
        // Nothing is saved before loadInitData has run, so stored state is never overwritten by
        // defaults.
        if (!dataLoaded)
            return;
        // Saves that are not real-time are limited to one every 300 ms; every call shown here
        // passes true.
        if (!real && now - lastSaveTime < 300)
            return; // 非实时的保存，距上次保存不足300ms时跳过
        lastSaveTime=now;
        // A local copy of the field is checked, so the name test uses a single reading of
        // currentList.
        MusicList currentList = this.currentList;
        if (!TextUtils.isEmpty(currentList != null ? currentList.getName() : "")) {
            ConfigFacade.setString("PlayControl", "CurListName", this.currentList.getName(),
                    false);
            // Without a valid index or track, the list name is kept but the position fields are
            // cleared.
            if (nowPlayIndex == -1 || currentMusic == null) {
                ConfigFacade.setLong("PlayControl", "CurMusicPos", -1L, false);
                ConfigFacade.setLong("PlayControl", "CurDuration", 0L, false);
                ConfigFacade.setLong("PlayControl", "CurProgress", 0L, false);
            } else {
                ConfigFacade.setLong("PlayControl", "CurMusicPos", (long) nowPlayIndex, false);
                ConfigFacade.setLong("PlayControl", "CurDuration", (long) duration, false);
                ConfigFacade.setLong("PlayControl", "CurProgress", (long) progress, false);
            }
        } else {
            ConfigFacade.setString("PlayControl", "CurListName", "", false);
            ConfigFacade.setLong("PlayControl", "CurMusicPos", -1L, false);
            ConfigFacade.setLong("PlayControl", "CurDuration", 0L, false);
            ConfigFacade.setLong("PlayControl", "CurProgress", 0L, false);
        }
        // The play mode is saved in every case.
        ConfigFacade.setLong("PlayControl", "PlayMode_v2", (long) playMode, false);
    }

    public void shuffleOrder(int number) {
        // A size of 0 leaves the previous order and shuffleIndex as they were.
        if (number == 0) {
            return;
        }
        shuffleOrder = new int[number];
        shuffleIndex = 0;
        for (int i = 0; i < shuffleOrder.length; i++) {
            shuffleOrder[i] = i;
        }
        int temp = 0;
        int index = 0;
        // Each position is swapped with a random one. Example for 3: start [0,1,2]; swapping 0
        // with 2 gives [2,1,0]; swapping 1 with 1 keeps it; swapping 2 with 0 gives [0,1,2].
        for (int i = 0; i < shuffleOrder.length; i++) {
            index = randomIndex(shuffleOrder.length);
            temp = shuffleOrder[i];
            shuffleOrder[i] = shuffleOrder[index];
            shuffleOrder[index] = temp;
        }
    }

    private void advanceAutomatically(boolean byError) {
        // After an error the direction is kept; after a natural finish it is reset to forward.
        if (byError) {
            autoPlayNext();
        } else {
            //播放结束，自动下一首，必须把方向设成向前
            reversePlay = false;
            autoPlayNext();
        }

    }

    @Override
    public void autoPlayNext() {

        if(currentList==null||currentList.size()==0){
            KuwoLog.error("PlayControlImpl","autoPlayNext current list error");
            return;
        }
        final boolean isAutoLoop=isAutoPlay();
        LogUtils.log("IPlayControl","autoPlayNext","isAutoPlay: "+isAutoLoop+" mode: "+playMode);
        // With auto-play off, the finished track stays selected at position zero and observers are
        // told it is ready, but nothing plays.
        if (!isAutoLoop) { // 不自动切换下一首时，保存状态
            syncIndexWithMusic();
            progress = 0;
            duration = 0;
            saveData(true);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                @Override
                public void call() {
                    ob.IPlayControlObserver_ReadyPlay(currentMusic);
                }
            });
            return;
        }
        progress=0;
        duration=0;
        // The radio list only moves forward and stops after its last entry instead of wrapping.
        if("电台".equals(currentList.getName())){
            int index=getNowPlayMusicIndex();
            if(index>-1&&index<currentList.size()-1){
                playListIndex(currentList,index+1,true);
            }
            return;
        }
        switch (playMode) {
            // Mode 0 replays the same index.
            case 0:
                playListIndex(currentList, nowPlayIndex,
                        true);
                break;
            // Mode 2 wraps in both directions: going back from 0 gives the last index, going
            // forward from the last gives 0.
            case 2: {
                int index = getNowPlayMusicIndex();
                if (reversePlay) {
                    if (index > -1 && index < currentList.size()) {
                        playListIndex(currentList,
                                (index == 0 ? currentList.size() : index) - 1, true);
                    }
                } else if (index > -1 && index < currentList.size()) {
                    playListIndex(currentList,
                            index != currentList.size() - 1 ? index + 1 : 0, true);
                }
                break;
            }
            case 3:
                playRandom();
                break;

            // Mode 1 does not wrap: at either end it selects the entry at the other end without
            // playing it. Example: for a list of 4 at index 3 going forward, index 0 becomes
            // current and observers get ReadyPlay.
            case 1:
                int index = getNowPlayMusicIndex();
                if (reversePlay) {
                    if (index > 0 && index < currentList.size()) {
                        playListIndex(currentList,
                                index - 1, true);
                    } else if (index == 0 && currentList.size() != 0) {
                        currentMusic = currentList.get(currentList.size()-1);
                        syncIndexWithMusic();
                        progress = 0;
                        duration = 0;
                        saveData(true);
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                            @Override
                            public void call() {
                                ob.IPlayControlObserver_ReadyPlay(currentMusic);
                            }
                        });
                    }
                } else {
                    if (index > -1 && index < currentList.size() - 1) {
                        playListIndex(currentList,
                                index + 1, true);
                    } else if (index == currentList.size() - 1 && currentList.size() != 0) {
                        currentMusic = currentList.get(0);
                        syncIndexWithMusic();
                        progress = 0;
                        duration = 0;
                        saveData(true);
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_ReadyPlay(currentMusic);
                        }
                        });
                    }
                }
                break;
        }

        return;

    }



    @Override
    public PlayProxy.Status getStatus() {
        // INIT before app initialization, and STOP after a final failure, override what the proxy
        // reports.
        if (!initialized)
            return PlayProxy.Status.INIT;
        if (stopped){
            return PlayProxy.Status.STOP;
        }
        return MainService.getPlayProxy().getStatus2();
    }
    public void updateCurrentMusic() {
        KuwoLog.warn("艾迦号","curPlayList size: "+(currentList==null?0:currentList.size()));
        // An index outside the list clears both the track and the index.
        if (currentList != null && nowPlayIndex < currentList.size() && nowPlayIndex > -1)
            currentMusic = currentList.get(nowPlayIndex);
        else {
            currentMusic = null;
            nowPlayIndex = -1;
        }
    }
    /**
     * Statistics for one track attempt, filled by playListIndex and the proxy callbacks and
     * written out by logPlayStats.
     */
    public static class PlayStats {
        public Music music;
        public MusicList sourceList;
        public long startTime;
        public int blockCount;
        public int blockTime;
        public long blockStartTime;
        public long delay;
        /**
         * A random position, in seconds of track duration, reported as PT when no progress was
         * recorded.
         */
        public int bufferTarget;
        public boolean durationComputed = false;
        public int endType; // 0 播放结束 1 用户手动 2 错误
        public int errorCode;
    }

    private void logListContents(MusicList list) {
        if (list != null) {
            // Iterates over list.clone() rather than the list itself.
            for (Music music : list.clone()) {
                KuwoLog.debug("PlayControlImpl", music.name);
            }
        }
    }


}
