/*
 * A single shared instance routes playback requests to one IjkPlayCtrl controller, picks local or
 * network playback for each song, keeps volume and audio-effect state, and can prefetch a song
 * through the download manager. init must run before the volume methods, since they use the
 * AudioManager it stores; release clears it again. A play request goes through play, continuePlay,
 * then playLocal or playNet; each of these calls initPlayCtrl and then the controller's play, and
 * failures go to the AIDL delegate asynchronously through MessageManager. Effect setters keep
 * their values in fields or effectParam, so a controller built later picks them up in
 * initPlayCtrl. They also pass the values straight to a controller that already exists. A prefetch
 * task's listener records its cache path, and continuePlay discards the prefetch when a different
 * rid is played.
 */
package cn.zenrevik.unkeep.service.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.strategy.P2pStrategy;
import cn.zenrevik.base.strategy.QualityStrategy;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.MusicPermissionUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SdCardStateMonitor;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.CarEffectDbMgr;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.IjkPlayCtrl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.player.PlaybackController;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;

public final class PlayManager {
    /**
     * Given to the controller on every initPlayCtrl and used as the callback handler for prefetch
     * download tasks.
     */
    public ThreadMessageHandler messageHandler;
    public AudioManager audioManager;
    /**
     * Read once in init from STREAM_MUSIC; setVolume rejects values above it.
     */
    public int maxVolume;
    /**
     * Created lazily by initPlayCtrl and then reused for every later song; it is the only
     * controller ever assigned to curPlayCtrl.
     */
    public IjkPlayCtrl ijkPlayCtrl;
    /**
     * Null until the first play; the transport and query methods all check it and do nothing, or
     * return 0 or INIT, while it is null.
     */
    public PlaybackController curPlayCtrl;
    public AIDLPlayDelegate delegate;
    /**
     * Passed by reference to the controller when it is created, so values stored here before the
     * first play reach it then.
     */
    public AudioEffectParam effectParam = new AudioEffectParam();
    /**
     * Seven equalizer band flags, filled by setEqBands and handed to the controller when it is
     * created.
     */
    public boolean[] bandEnabled = new boolean[7];//增益是否有效
    /**
     * Remembered so initPlayCtrl can apply the car effect again once a controller exists.
     */
    public int carEffect = 0; //特效值
    public Music music = null;
    /**
     * Set by pause when the request arrives while the controller is still in INIT status.
     */
    public boolean pendingPause = false;
    public boolean pendingStop = false;
    public boolean pendingPrefetch = false;
    public boolean unusedFlag = false;
    public boolean copyrightBlocked = false;
    /**
     * Applied to the controller on every initPlayCtrl; setPlayMode overwrites it.
     */
    public int playMode = 3;
    /**
     * -1 means no prefetch download task is running; the listener resets it when the task
     * finishes.
     */
    public int prefetchTaskId = -1;
    public long prefetchRid = -1;
    /**
     * Cache file written by the prefetch download, recorded by downloadListener and deleted by
     * clearPrefetch.
     */
    public String playingPath;
    /**
     * Volume restored on unmute; setMute(true) and setVolume write it.
     */
    public int savedVolume;

    public static PlayManager getInstance() {
        return instance;
    }

    /**
     * Must run before any volume method, because getVolume, isMute and setVolume dereference
     * audioManager.
     */
    public void init(ThreadMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
        audioManager = (AudioManager) App.getApplication().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        requestAudioFocus();
    }

    public void release() {
        abandonAudioFocus();
        // Runs before curPlayCtrl is nulled, so the current controller also drops the delegate.
        setDelegate(null);
        ijkPlayCtrl = null;
        curPlayCtrl = null;
        audioManager = null;
    }

    /**
     * Kept in effectParam as well, so a controller created later starts with the same effect type.
     */
    public void setEffectType(int value) {
        effectParam.effectType = value;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setEffectType(value);
        }
    }

    @TargetApi(8)
    private void requestAudioFocus() {
    }

    @TargetApi(8)
    private void abandonAudioFocus() {
    }

    /**
     * Builds the controller only once, but re-sends mode, handler and delegate on every play,
     * because these can change between songs. setPaused(false) clears any earlier paused state.
     */
    private void initPlayCtrl(){
        if (ijkPlayCtrl == null) {
            ijkPlayCtrl = new IjkPlayCtrl();
            ijkPlayCtrl.setEffectParam(effectParam);
            ijkPlayCtrl.setEqBands(bandEnabled);
        }
        ijkPlayCtrl.setPlayMode(playMode);
        ijkPlayCtrl.setPaused(false);
        ijkPlayCtrl.setMessageHandler(messageHandler);
        ijkPlayCtrl.setDelegate(delegate);
        if(audioAttributes != null) {
            setAudioAttributes(audioAttributes);
        }
        // Must be assigned before setCarEffect below, which only applies the effect when
        // curPlayCtrl is an IjkPlayCtrl.
        curPlayCtrl = ijkPlayCtrl;
        KuwoLog.info("PlayManager","useIjkPlayCtrl setCarEffect:"+carEffect);
        setCarEffect(carEffect);
    }

    private PlaybackController getPlayCtrl(){
        return curPlayCtrl;
    }

    /**
     * Stops the prefetch download, deletes the cached prefetch file, if one was written, and
     * forgets the task and rid. cancelPrefetch leaves the file in place.
     */
    private void clearPrefetch() {
        // Removes the download task before deleting its file, so nothing is still writing to the
        // file.
        cancelPrefetch();
        if (FileHelper.exists2(playingPath)) {
            DownCacheMgr.deleteCacheFile(playingPath);
        }
        prefetchTaskId = -1;
        prefetchRid = -1;
        playingPath = null;
    }

    /**
     * Stops only the download task; the file at playingPath stays on disk. prefetchRid is reset
     * even when no task was running.
     */
    public void cancelPrefetch() {
        if (prefetchTaskId > -1) {
            DownloadMgr.getInstance(DownloadProxy.ModuleType.MUSIC).removeTask(prefetchTaskId);
            prefetchTaskId = -1;
        }
        prefetchRid = -1;
    }

    public void play(final Music music, final boolean usePre, final int pos) {
        KuwoLog.warn("PlayManager", music.name + " play:" + System.currentTimeMillis());
        this.music = music;
        if (getPlayCtrl() != null) {
            getPlayCtrl().stop(false);
        }
        requestAudioFocus();
        SdCardStateMonitor.isSdCardAvailable();
        final String info = "playmanager music name = " + this.music.name + ",music ext1 = " + this.music.ext1;

        // Songs carrying the ext1 flag are reported as NOCOPYRIGHT and never reach the controller.
        if (MusicPermissionUtils.hasExt1Flag(music)) {
            notifyFailed(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            return;
        }
        continuePlay(music, usePre, pos);
    }

    /**
     * Prefers a local file, falls back to the network when the song has a positive rid, and
     * otherwise reports FILENOTEXIST.
     */
    private void continuePlay(Music music, boolean usePre, int pos) {
        LogUtils.log("PlayManager", "continuePlay", LogUtils.getMusic(music));
        if (FileHelper.exists2(music.filePath)) {
            KuwoLog.debug("PlayManager", "play local");
            playLocal(music, usePre, pos);
        } else if (music.rid > 0) {
            KuwoLog.debug("PlayManager", "play net");
            playNet(music, usePre, pos);
        } else {
            KuwoLog.debug("PlayManager", "file not exist");
            notifyFailed(PlayDelegate.ErrorCode.FILENOTEXIST);
            KuwoLog.warn("PlayManager", "path not exist and rid = 0");
        }
        // Keeps the prefetch only if it belongs to this song. For example, with prefetchRid 1001,
        // playing rid 1002 deletes the prefetched file, while playing 1001 keeps it.
        if (prefetchRid != -1 && music.rid != prefetchRid) {
            clearPrefetch();
        }
    }

    /**
     * The cast holds because initPlayCtrl only ever stores an IjkPlayCtrl in curPlayCtrl.
     */
    public void pause() {
        String songName = music == null ? "null" : music.name;
        KuwoLog.debug("艾迦号", songName + " pause:" + System.currentTimeMillis());
        if (getPlayCtrl() == null)return;
        boolean needRelease = false;
        IjkPlayCtrl localCtrl = (IjkPlayCtrl) getPlayCtrl();
        // In INIT status playback has not started yet, so the request is only recorded in
        // pendingPause and passed to onPause.
        if (getPlayCtrl().getStatus() == PlayProxy.Status.INIT) {
            needRelease = true;
        }
        if (needRelease) {
            KuwoLog.debug("艾迦号", songName + "init pause:" + System.currentTimeMillis());
            localCtrl.onPause();
            pendingPause = true;
            return;
        }
        // Only PLAYING or BUFFERING is paused; a pause in any other status is ignored.
        if (getPlayCtrl().getStatus() == PlayProxy.Status.PLAYING|| getPlayCtrl().getStatus() == PlayProxy.Status.BUFFERING) {
            getPlayCtrl().pause();
            localCtrl.onPause();
        }
    }

    public void resume() {
        if (getPlayCtrl() == null)
            return;
        // Only a paused controller is resumed; other statuses are left unchanged.
        if (getPlayCtrl().getStatus() == PlayProxy.Status.PAUSE) {
            requestAudioFocus();
            getPlayCtrl().resume();
        }
    }

    public void stop() {
        KuwoLog.warn("PlayManager", "stop");
        if (getPlayCtrl() != null){
            getPlayCtrl().stop(true);
        }
    }

    /**
     * Reports INIT before the first play has created a controller.
     */
    public PlayProxy.Status getStatus() {
        if (getPlayCtrl() == null) {
            return PlayProxy.Status.INIT;
        }
        return getPlayCtrl().getStatus();
    }

    public boolean isRestricted() {
        return copyrightBlocked;
    }

    /**
     * pendingPause is not touched here.
     */
    public void resetPending() {
        pendingStop = false;
        pendingPrefetch = false;
    }

    public int getPosition() {
        if (getPlayCtrl() == null){
            return 0;
        }
        return getPlayCtrl().getPosition();
    }

    public int getDuration() {
        if (getPlayCtrl() == null){
            return 0;
        }
        return getPlayCtrl().getDuration();
    }

    public int getBufferPosition() {
        if (getPlayCtrl() == null){
            return 0;
        }
        return getPlayCtrl().getBufferPosition();
    }

    public int getBufferPercent() {
        if (getPlayCtrl() == null){
            return 0;
        }
        return getPlayCtrl().getBufferPercent();
    }

    /**
     * Not stored, so it only affects a controller that already exists.
     */
    public void setSurround(boolean opened) {
        if (ijkPlayCtrl != null){
            ijkPlayCtrl.setSurround(opened);
        }
    }

    /**
     * Stored so initPlayCtrl can apply it again on later plays; when initPlayCtrl calls this
     * method, the assignment rewrites the same value.
     */
    public void setAudioAttributes(AudioAttributes attr) {
        this.audioAttributes = attr;
        if (ijkPlayCtrl != null){
            ijkPlayCtrl.setAudioAttributes(attr);
        }
    }

    public void seekTo(int position) {
        if (getPlayCtrl() != null){
            getPlayCtrl().seek(position);
        }
    }

    /**
     * Not stored, so it only affects a controller that already exists.
     */
    public void setABRepeat(long aPoint, long bPoint, int newSong) {
        if (ijkPlayCtrl != null){
            ijkPlayCtrl.setABRepeat(aPoint, bPoint, newSong);
        }
    }

    public void setVolume(final int volume) {
        // Accepts only 0 to maxVolume and ignores a value equal to the current stream volume.
        if (volume < 0 || volume > maxVolume) {
            return;
        }
        if (volume == getVolume()) {
            return;
        }
        final boolean muted = isMute();
        savedVolume = volume;
        // Switches mute when the volume crosses zero. At stream 0 (muted), setVolume(5) sets
        // savedVolume 5 and setMute(false) restores 5. At stream 7, setVolume(0) calls
        // setMute(true), which overwrites savedVolume with 7 and sets the stream to 0.
        if ((volume > 0) == muted) {
            setMute(!muted);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                AudioManager.FLAG_PLAY_SOUND);
        // The delegate gets the requested value on a background run; remote failures are ignored.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            public void call() {
                if (delegate != null) {
                    try {
                        delegate.PlayDelegate_SetVolume(volume);
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Muted means the stream volume is zero; the system mute flag is not read.
     */
    public boolean isMute() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }


    public void syncVolumeToDelegate() {

        // Mute and volume are read when the background run executes, not when this method is
        // called.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            public void call() {
                if (delegate != null) {
                    try {
                        delegate.PlayDelegate_SetMute(isMute());
                        delegate.PlayDelegate_SetVolume(getVolume());
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    /**
     * Muting stores the current volume and sets the stream to 0. Unmuting clears the stream mute
     * flag and restores savedVolume, which is 0 if nothing has stored a volume yet.
     */
    public void setMute(final boolean value) {
        final boolean muted = isMute();
        if (value == muted) {
            return;
        }
        if (value) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                    0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, value);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                    0);
        }
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            public void call() {
                if (delegate != null) {
                    try {
                        delegate.PlayDelegate_SetMute(value);
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    /**
     * Always returns an object; it stays unfilled when there is no controller or when filling
     * throws.
     */
    public PlayLogInfo getPlayLogInfo() {
        PlayLogInfo playLogInfo = new PlayLogInfo();
        PlaybackController playCtrl = getPlayCtrl();
        if (playCtrl != null){
            try {
                playCtrl.fillPlayLogInfo(playLogInfo);
            } catch (Exception ex) {
                KuwoLog.logException("PlayManager", ex);
            }
        }
        return playLogInfo;
    }

    /**
     * Prefetches only if p2p is supported, the song has no local file, the network is Wi-Fi or
     * disconnected, and the rid is positive.
     */
    public void prefetch(Music music) {
        if (!P2pStrategy.isSupported(1)) {
            KuwoLog.info("PlayManager", "p2p unsupported,donot prefetch");
            return;
        }
        if (FileHelper.exists2(music.filePath)) {
            return;
        }
        if (NetworkStateUtil.isConnected() && !NetworkStateUtil.isWifi()) {
            return;
        }
        if (music.rid <= 0) {
            return;
        }
        KuwoLog.info("PlayManager", "prefetch:" + music.name);
        prefetchRid = music.rid;
        // The new task id and rid replace any previous values; the task reports back through
        // downloadListener on the message handler's thread.
        prefetchTaskId = DownloadMgr.getInstance(DownloadProxy.ModuleType.MUSIC).addTask(music, DownloadProxy.TaskType.PREFETCH, QualityStrategy.getQuality(), downloadListener, messageHandler.getHandler());
    }

    /**
     * The delegate receives the inverted flag: playLocal passes true, so PreStart(false) is sent.
     */
    private void syncVolumeToDelegatePreStart(final boolean pre) {
        if (delegate != null) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                public void call() {
                    try {
                        delegate.PlayDelegate_PreStart(!pre);
                    } catch (RemoteException e) {
                        KuwoLog.info("PlayManager", "notifyPreStart fail:" + e);
                    }
                }
            });
        }
    }

    private void playLocal(Music music, boolean usePre, int pos) {
        if (this.music != null) {
            KuwoLog.warn("PlayManager", "play local:" + music.name);
        }
        initPlayCtrl();

        syncVolumeToDelegatePreStart(true);

        // Local playback always passes true for the usePre argument, whatever the caller gave.
        PlayDelegate.ErrorCode errCode = getPlayCtrl().play(music, true, pos);
        if (errCode != PlayDelegate.ErrorCode.SUCCESS) {
            // When local playback fails and the song has a positive rid, it is retried from the
            // network with the caller's usePre.
            if (music.rid > 0){
                playNet(music, usePre, pos);
            }else {
                notifyFailed(errCode);
            }
        }
    }

    private void playNet(Music music, boolean usePre, int pos) {
        if (this.music != null) {
            KuwoLog.warn("PlayManager", "play net:" + music.name);
        }
        initPlayCtrl();
        // The flag passed is whether a downloaded file already exists at the current quality, so
        // PreStart gets its inverse.
        syncVolumeToDelegatePreStart(DownloadMgr.syncCheckHasLocalFile(music, QualityStrategy.getQuality()));
        PlayDelegate.ErrorCode errCode = getPlayCtrl().play(music, usePre, pos);
        if (errCode != PlayDelegate.ErrorCode.SUCCESS) {
            notifyFailed(errCode);
        }
    }

    /**
     * Sends the error code's ordinal on a background run; nothing is sent when no delegate is set.
     */
    public void notifyFailed(final PlayDelegate.ErrorCode errcode) {
        if (delegate != null) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                public void call() {
                    try {
                        delegate.PlayDelegate_Failed(errcode.ordinal());
                    } catch (RemoteException e) {
                    }
                }
            });
        }
    }

    public void setPlaybackRate(float rate) {
        try {
            // Both arguments get the rate times 100, so 1.5 becomes 150. Any exception, including
            // one from a null controller, is ignored.
            curPlayCtrl.setPlaybackRate(rate * 100, rate * 100);
        }catch (Exception e){}
    }

    public void setPlayMode(int mode) {
        playMode = mode;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setPlayMode(mode);
        }
    }

    /**
     * Stored in effectParam so a controller created later gets the same equalizer.
     */
    public void setEqualizer(EqualizerItem item) {
        effectParam.eqItem = item;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setEqualizer(item);
        }
    }

    /**
     * Not stored, so it only affects a controller that already exists.
     */
    public void setEquizBand(int band, boolean enabled) {
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setEqBand(band, enabled);
        }
    }

    /**
     * Needs exactly seven characters; each '1' enables a band, so "1010000" enables bands 0 and 2.
     * Anything else, including null or empty, disables all seven. Only the array is updated here.
     */
    public void setEqBands(String bands) {
        if (TextUtils.isEmpty(bands) || bands.length() != 7) {
            for (int i = 0; i < bandEnabled.length; i ++) {
                bandEnabled[i] = false;
            }
            return;
        }
        for (int i = 0; i < bandEnabled.length; i ++) {
            bandEnabled[i] = '1' == bands.charAt(i);
        }
    }

    /**
     * Stored in effectParam so a controller created later keeps the balance.
     */
    public void setVolumeBalance(int left, int right) {
        effectParam.leftVol = left;
        effectParam.rightVol = right;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setVolumeBalance(left, right);
        }
    }

    /**
     * Not stored, so it only affects a controller that already exists.
     */
    public void setReverbLevel(short level) {
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setReverbLevel(level);
        }
    }

    /**
     * Also passed to the current controller; a controller created later gets it from initPlayCtrl.
     */
    public void setDelegate(AIDLPlayDelegate delegate) {
        KuwoLog.info("PlayManager", "setDelegate delegate=" + delegate);
        this.delegate = delegate;
        if (curPlayCtrl != null){
            curPlayCtrl.setDelegate(delegate);
        }
    }

    /**
     * Created eagerly when the class loads; getInstance returns it.
     */
    public static PlayManager instance = new PlayManager();

    /**
     * Null until setAudioAttributes is called; initPlayCtrl skips applying it while null.
     */
    public AudioAttributes audioAttributes;

    public DownloadDelegate downloadListener = new DownloadDelegate() {

        public void DownloadDelegate_Start(int downloaderId, int taskId,
                                           String mimeType, String path, int totalFileSize, int cacheSize,
                                           int kbps, DataSrc src) {
            // Recording the path at start lets clearPrefetch delete a partly written cache file.
            if (DownCacheMgr.isCacheSong(path)) {
                playingPath = path;
            }
        }

        public void DownloadDelegate_Progress(int downloaderId, int taskId,
                                              int downloadedSize, int totalFileSize, float speed) {
        }

        public void DownloadDelegate_Finish(int downloaderId, int taskId,
                                            ErrorCode errCode, String newPath) {
            // Only a successful finish updates the path; the task id is cleared in every case, so
            // cancelPrefetch won't remove a finished task. prefetchRid stays for continuePlay to
            // compare.
            if (errCode == ErrorCode.SUCCESS) {
                if (DownCacheMgr.isCacheSong(newPath)) {
                    playingPath = newPath;
                }
            }
            prefetchTaskId = -1;
        }
    };
    public int defaultVolumeLevel = 80;
    public int bassLevel = 0;

    /**
     * A call with the current level changes nothing.
     */
    private void setBassLevel(int level) {
        if (bassLevel == level) {
            return;
        }

        boolean needChangeVolume = ConfigFacade.getBoolean("audioeffect", "bassreset", true);
        // Entering level 2 while the bassreset flag is true raises the volume by one, capped at
        // max, after 200 ms, and clears the flag. For example, volume 10 becomes 11.
        if (level == 2 && needChangeVolume) {
            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {

                @Override
                public void call() {
                    int reVolume = getInstance().getVolume() + 1;
                    if (reVolume > getInstance().getMaxVolume()) {
                        reVolume = getInstance().getMaxVolume();
                    }
                    getInstance().setVolume(reVolume);

                }
            });
            ConfigFacade.setBoolean("audioeffect", "bassreset", false, false);
        } else if (bassLevel == 2) {
            ConfigFacade.setBoolean("audioeffect", "bassreset", true, false);
            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {

                @Override
                public void call() {
                    int reVolume = getInstance().getVolume();
                    if (reVolume > 0) {
                        reVolume--;
                    }
                    getInstance().setVolume(reVolume);
                }
            });
        }

        bassLevel = level;
    }

    /**
     * The same level drives both the bass volume adjustment and the effect type.
     */
    public void setEffectLevel(int level) {
        setBassLevel(level);
        setEffectType(level);
    }

    //设置低音
    public void setBassStrength(int strength) {
        effectParam.bassStrength = strength;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setBassStrength(strength);
        }
    }

    //设置空间
    public void setVirtualStrength(int strength) {
        effectParam.virtualStrength = strength;
        if (ijkPlayCtrl != null) {
            ijkPlayCtrl.setVirtualStrength(strength);
        }
    }

    //设置车机特效
    public void setCarEffect(int effectValue) {
        KuwoLog.info("PlayManager", "setCarEffect " + effectValue);
        carEffect = effectValue;
        // Zero or a negative value turns the effect type off; so does an id that CarEffectDbMgr
        // has no parameters for.
        if (effectValue <= 0) {
            KuwoLog.info("PlayManager", "关闭音效汽车音效");
            setEffectType(0);
            return;
        }

        CarEffxParams param = CarEffectDbMgr.getParam(effectValue);
        if (param == null) {
            KuwoLog.info("PlayManager", "effectId: " + effectValue + "对应的音效不存在，关闭音效汽车音效");
            setEffectType(0);
            return;
        }

        // Without a controller only carEffect is kept, and initPlayCtrl applies it on the next
        // play.
        PlaybackController localCtrl = curPlayCtrl;
        if (localCtrl != null &&localCtrl instanceof IjkPlayCtrl) {
            // The effect type is set to 6 first, then the car parameters are handed to the
            // controller.
            setEffectType(6);
            ((IjkPlayCtrl) curPlayCtrl).setCarEffect(param);
            KuwoLog.info("PlayManager", "已设置");
        } else {
            KuwoLog.info("PlayManager", "setCarEffect curentPlayCtrl：" + curPlayCtrl);
        }
    }

}
