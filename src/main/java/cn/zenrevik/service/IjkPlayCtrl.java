/*
 * State is shared between the play thread and binder readers: player, status and taskId tie each
 * callback to the current song, and stop() clears them before play() starts the next one. play()
 * either opens a local file at once or queues a PLAY download whose start or finish callback opens
 * the player; the player listener then moves status through INIT, PLAYING, BUFFERING, PAUSE and
 * STOP and drives a progress loop once a second. Effect settings live in fields, are reapplied to
 * every new player by applyEffects, and the setters also push them to a player already open.
 * setMessageHandler must come before play or stop, which use its handler.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;

import cn.zenrevik.base.audio.EqualizerManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.strategy.QualityStrategy;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.player.PlaybackController;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.cache.CacheItem;
import cn.zenrevik.unkeep.cache.CacheManager2;
import cn.zenrevik.unkeep.cache.DownloadWhenPlayManager;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;

/**
 * The PlaybackController PlayManager drives, on the play thread setMessageHandler gives, with one
 * MediaPlayerWrapper per song. A local file plays as it is. Any other song goes through a PLAY
 * download: a copy the download layer holds complete (the play cache) plays from disk; otherwise
 * the address the download resolved plays while the download fills the play cache, and the
 * finished file is recorded with DownloadWhenPlayManager. Positions are in ms. Callbacks reach the
 * AIDLPlayDelegate through MessageManager.asyncRun, as PlayManager sends its own.
 */
public class IjkPlayCtrl implements PlaybackController {
    public static final String TAG = "IjkPlayCtrl";
    /**
     * Milliseconds between progress reports while playing or buffering.
     */
    public static final int PROGRESS_INTERVAL = 1000;

    public MediaPlayerWrapper player;
    public ThreadMessageHandler messageHandler;
    public AIDLPlayDelegate delegate;
    public AudioEffectParam effectParam = new AudioEffectParam();
    /**
     * One flag per sound channel, handed to applySoundChannels when surround is on; seven entries,
     * all false at first.
     */
    public boolean[] eqBands = new boolean[7];
    public boolean surround;
    public CarEffxParams carEffect;
    public AudioAttributes audioAttributes;
    public short reverbLevel;
    /**
     * Set by onPause and setPaused, cleared by resume; onStart reads it so a song that finishes
     * preparing while paused is held at once.
     */
    public boolean paused;
    /**
     * Remembered so applyEffects makes a new player start silent as well.
     */
    public boolean muted;
    /**
     * volatile because getPosition and getDuration read it from binder threads.
     */
    public volatile PlayProxy.Status status = PlayProxy.Status.INIT;
    public Music music;
    public int startPos;
    /**
     * -1 means no PLAY download runs; download callbacks with another id belong to an earlier
     * song.
     */
    public int taskId = -1;
    /** true while the song comes from the network rather than a file already on disk */
    public boolean fromNet;
    /**
     * Bitrate, format and speed are kept for fillPlayLogInfo.
     */
    public int bitrate;
    public String format;
    public float speed;
    /**
     * 0 to 100; a local file is set to 100 at once, a streamed song follows the player's buffering
     * reports.
     */
    public int bufferPercent;

    /**
     * MediaPlayerWrapper reports through these methods with its own meanings, noted on each.
     */
    public PlayStateListener stateListener = new PlayStateListener() {
        // audio output started (MEDIA_INFO_AUDIO_RENDERING_START)
        public void onStart() {
            // A report arriving after stop() cleared the player is ignored.
            if (player == null) {
                return;
            }
            // A pause asked for while preparing wins: the song starts and is paused at once.
            status = paused ? PlayProxy.Status.PAUSE : PlayProxy.Status.PLAYING;
            if (paused) {
                player.pause();
            }
            // The time is taken here rather than when the queued delegate call runs.
            final long now = System.currentTimeMillis();
            notifyDelegate(new Call() {
                public void on(AIDLPlayDelegate d) throws Exception {
                    d.PlayDelegate_RealStart(now);
                }
            });
            // Removing first keeps a single progress loop even if a start is reported twice.
            messageHandler.getHandler().removeCallbacks(progressRunner);
            messageHandler.getHandler().postDelayed(progressRunner, PROGRESS_INTERVAL);
        }

        // the buffered percentage
        public void onVolumeChange(float percent) {
            // Truncated, so 99.7 becomes 99.
            bufferPercent = (int) percent;
        }

        // a player error, with the player's code
        public void onProgress(int error) {
            KuwoLog.error(TAG, "player error " + error);
            // stop(false) tears the player down without a stop report, so the delegate hears only
            // the failure.
            stop(false);
            notifyFailed(PlayDelegate.ErrorCode.DECODE_FAILE);
        }

        // a stall: buffering started while playing
        public void onPause() {
            // Only a playing song can stall; buffering while paused or preparing changes nothing.
            if (status == PlayProxy.Status.PLAYING) {
                status = PlayProxy.Status.BUFFERING;
                notifyDelegate(new Call() {
                    public void on(AIDLPlayDelegate d) throws Exception {
                        d.PlayDelegate_WaitForBuffering();
                    }
                });
            }
        }

        // the end of that stall
        public void onStop() {
            if (status == PlayProxy.Status.BUFFERING) {
                status = PlayProxy.Status.PLAYING;
                notifyDelegate(new Call() {
                    public void on(AIDLPlayDelegate d) throws Exception {
                        d.PlayDelegate_WaitForBufferingFinish();
                    }
                });
            }
        }

        // the song played to its end
        public void onError() {
            // The player object stays until the next stop(); status STOP alone ends the progress
            // loop and makes seek() do nothing.
            status = PlayProxy.Status.STOP;
            messageHandler.getHandler().removeCallbacks(progressRunner);
            notifyDelegate(new Call() {
                public void on(AIDLPlayDelegate d) throws Exception {
                    // true marks a natural end, unlike the false that stop() sends.
                    d.PlayDelegate_Stop(true, "");
                }
            });
        }

        // a seek finished; seek() has told the delegate already
        public void onComplete() {
        }
    };

    public Runnable progressRunner = new Runnable() {
        public void run() {
            // A paused song keeps the loop alive but sends no progress.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                final int pos = getPosition();
                final int duration = getDuration();
                final int buffer = getBufferPosition();
                notifyDelegate(new Call() {
                    public void on(AIDLPlayDelegate d) throws Exception {
                        d.PlayDelegate_PlayProgress(pos, duration, buffer);
                    }
                });
            }
            // The loop reposts itself until the player is cleared or the song has ended.
            if (player != null && status != PlayProxy.Status.STOP) {
                messageHandler.getHandler().postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Callbacks of the PLAY download, on the play thread. Those of an earlier song are ignored.
     */
    public DownloadDelegate downloadDelegate = new DownloadDelegate() {
        public void DownloadDelegate_Start(int taskID, int type, String url, String path, int total,
                                           int current, int kbps, DataSrc src) {
            // A start notice once a player exists is ignored, so each song is opened once.
            if (taskID != taskId || player != null) {
                return;
            }
            bitrate = kbps;
            format = DownCacheMgr.getSongFormat(path);
            // Only a complete local copy plays from path; a partial copy or the network plays the
            // url while the download goes on.
            fromNet = src != DataSrc.LOCAL_FULL;
            if (!open(fromNet ? url : path)) {
                notifyFailed(PlayDelegate.ErrorCode.DECODE_FAILE);
            }
        }

        public void DownloadDelegate_Progress(int taskID, int type, int total, int current, float kbs) {
            if (taskID == taskId) {
                // KB/s, the last reported value; fillPlayLogInfo truncates it.
                speed = kbs;
            }
        }

        public void DownloadDelegate_Finish(int taskID, int type, ErrorCode error, final String path) {
            if (taskID != taskId) {
                return;
            }
            // Cleared here so stop() does not remove a task that has already ended.
            taskId = -1;
            if (error != ErrorCode.SUCCESS) {
                KuwoLog.warn(TAG, "play download failed " + error);
                // Playback already running from the address goes on without the cache.
                if (player == null) {
                    status = PlayProxy.Status.STOP;
                    notifyFailed(toPlayError(error));
                }
                return;
            }
            notifyDelegate(new Call() {
                public void on(AIDLPlayDelegate d) throws Exception {
                    d.PlayDelegate_DownloadFinished(path);
                }
            });
            // A finished copy found without a start notice has not been opened yet.
            if (player == null && status == PlayProxy.Status.INIT && !open(path)) {
                notifyFailed(PlayDelegate.ErrorCode.DECODE_FAILE);
            }
            // Only network songs are recorded; a complete copy found on disk leaves fromNet false.
            if (fromNet) {
                CacheItem item = new CacheItem();
                item.setRid(music.rid);
                item.setFilePath(path);
                item.setCreateTime(System.currentTimeMillis());
                item.setLastUseTime(item.getCreateTime());
                item.setSize(FileHelper.getFileLength(path));
                item.setCacheType(DownCacheMgr.isCacheSong(path) ? 1 : 0);
                CacheManager2 cache = DownloadWhenPlayManager.getInstance();
                cache.addItem(item);
                cache.trimCache();
            }
        }
    };

    /**
     * One delegate call, wrapped so notifyDelegate can run it later and catch what it throws.
     */
    public interface Call {
        void on(AIDLPlayDelegate d) throws Exception;
    }

    public void notifyDelegate(final Call call) {
        // The delegate is captured now, so a call queued before setDelegate changes it still goes
        // to the old one.
        final AIDLPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            public void call() {
                try {
                    call.on(d);
                } catch (Exception e) {
                    KuwoLog.warn(TAG, "delegate call failed: " + e);
                }
            }
        });
    }

    public void notifyFailed(final PlayDelegate.ErrorCode code) {
        notifyDelegate(new Call() {
            public void on(AIDLPlayDelegate d) throws Exception {
                // Sent as the ordinal, so the order of PlayDelegate.ErrorCode must match what the
                // receiver expects.
                d.PlayDelegate_Failed(code.ordinal());
            }
        });
    }

    public static PlayDelegate.ErrorCode toPlayError(DownloadDelegate.ErrorCode error) {
        // Maps each download error that has a play counterpart; SUCCESS, LIMIT_SPACE and OTHERS
        // all fall to OTHERDOWNERR.
        switch (error) {
            case ANTISTEALING_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            default:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }

    /**
     * Opens source in a new player, which starts by itself once prepared, at startPos.
     */
    public boolean open(String source) {
        MediaPlayerWrapper p = null;
        try {
            p = new MediaPlayerWrapper();
            p.setListener(stateListener);
            if (audioAttributes != null) {
                p.setAudioAttributes(audioAttributes);
            }
            p.setDataSource(source);
            // player is set before applyEffects, which works on the field.
            player = p;
            applyEffects();
            // Preparation comes last, once listener, attributes and effects are in place.
            p.prepareAtPosition(startPos);
            return true;
        } catch (Exception e) {
            KuwoLog.logThrowable(TAG, e);
            // On any failure the field is cleared so later calls see no player; a wrapper that
            // already holds a MediaPlayer is stopped.
            player = null;
            if (p != null && p.mediaPlayer != null) {
                p.stop();
            }
            return false;
        }
    }

    public void applyEffects() {
        // Runs on every new player, so settings changed between songs carry over to the next one.
        player.applyEffectParam(effectParam);
        if (carEffect != null) {
            // setCarEffect stores the same object again and pushes it to the new player.
            setCarEffect(carEffect);
        }
        if (surround) {
            player.set3DSoundEnabled(true);
            player.applySoundChannels(eqBands);
        }
        if (muted) {
            player.setVolume(0, 0);
        }
    }

    @Override
    public PlayDelegate.ErrorCode play(Music music, boolean usePre, int pos) {
        // The previous song is stopped without a stop report.
        stop(false);
        this.music = music;
        // A negative position starts at 0, so -500 gives 0.
        startPos = Math.max(pos, 0);
        // The resets keep the log values of the last song out of this one.
        status = PlayProxy.Status.INIT;
        bitrate = 0;
        speed = 0;
        bufferPercent = 0;
        fromNet = false;
        // A file on disk plays at once with a full buffer and no download.
        if (FileHelper.exists2(music.filePath)) {
            bufferPercent = 100;
            format = FileHelper.getExtension(music.filePath);
            return open(music.filePath) ? PlayDelegate.ErrorCode.SUCCESS : PlayDelegate.ErrorCode.DECODE_FAILE;
        }
        // Without a file and without a positive rid there is nothing to download.
        if (music.rid <= 0) {
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }
        // Callbacks come through the play thread's handler and are matched against this id.
        taskId = DownloadMgr.getInstance(DownloadProxy.ModuleType.MUSIC).addTask(music,
                DownloadProxy.TaskType.PLAY, QualityStrategy.getQuality(), downloadDelegate,
                messageHandler.getHandler());
        // SUCCESS only means the download was queued; failures arrive later through
        // PlayDelegate_Failed.
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Stops the song and its PLAY download. With notify, a song that had started playing is
     * reported stopped before its end.
     */
    @Override
    public void stop(boolean notify) {
        // The progress loop is removed first so no report follows the stop.
        messageHandler.getHandler().removeCallbacks(progressRunner);
        if (taskId != -1) {
            DownloadMgr.removeTask(taskId);
            taskId = -1;
        }
        // Taken before the teardown, which sets STOP.
        final boolean started = status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING
                || status == PlayProxy.Status.PAUSE;
        if (player != null) {
            MediaPlayerWrapper p = player;
            // The field is cleared before stopping so listener callbacks arriving meanwhile see no
            // player.
            player = null;
            try {
                p.stop();
            } catch (Exception e) {
                KuwoLog.warn(TAG, "stop: " + e);
            }
            // Status becomes STOP only when there was a player; a song still waiting for its
            // download keeps INIT.
            status = PlayProxy.Status.STOP;
        }
        if (notify && started) {
            notifyDelegate(new Call() {
                public void on(AIDLPlayDelegate d) throws Exception {
                    d.PlayDelegate_Stop(false, "");
                }
            });
        }
    }

    @Override
    public void pause() {
        // Before the player starts this does nothing; the paused flag covers that case.
        if (player != null && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING)) {
            player.pause();
            status = PlayProxy.Status.PAUSE;
        }
    }

    /**
     * Marks the song paused and tells the delegate; a song still preparing pauses when it starts.
     */
    public void onPause() {
        paused = true;
        notifyDelegate(new Call() {
            public void on(AIDLPlayDelegate d) throws Exception {
                d.PlayDelegate_Pause();
            }
        });
    }

    @Override
    public void resume() {
        // Cleared even when nothing is paused, so a song still preparing will start playing.
        paused = false;
        if (player != null && status == PlayProxy.Status.PAUSE) {
            player.start();
            status = PlayProxy.Status.PLAYING;
            notifyDelegate(new Call() {
                public void on(AIDLPlayDelegate d) throws Exception {
                    d.PlayDelegate_Continue();
                }
            });
        }
    }

    @Override
    public void seek(final int position) {
        // Seeks before the start or after the end are dropped, and the delegate hears only of
        // seeks passed on.
        if (player == null || status == PlayProxy.Status.INIT || status == PlayProxy.Status.STOP) {
            return;
        }
        player.seekTo(position);
        notifyDelegate(new Call() {
            public void on(AIDLPlayDelegate d) throws Exception {
                d.PlayDelegate_Seek(position);
            }
        });
    }

    @Override
    public PlayProxy.Status getStatus() {
        return status;
    }

    /**
     * Read on binder threads as well, so the player is taken once; 0 until the song has started.
     */
    @Override
    public int getPosition() {
        MediaPlayerWrapper p = player;
        if (p == null || status == PlayProxy.Status.INIT) {
            return 0;
        }
        // A player failing mid-teardown reads as 0.
        try {
            return (int) p.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        MediaPlayerWrapper p = player;
        if (p == null || status == PlayProxy.Status.INIT) {
            return 0;
        }
        try {
            return (int) p.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getBufferPosition() {
        // Estimated from the percent: 200000 ms at 45 gives 90000 ms; the long keeps duration
        // times 100 from overflowing an int.
        return (int) ((long) getDuration() * bufferPercent / 100);
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public int getSessionId() {
        MediaPlayerWrapper p = player;
        // 0 when there is no player or no MediaPlayer inside it.
        return p == null || p.mediaPlayer == null ? 0 : p.mediaPlayer.getAudioSessionId();
    }

    @Override
    public boolean fillPlayLogInfo(PlayLogInfo info) {
        // Always true; the values are those the last play() and its download set.
        info.bitrate = bitrate;
        info.format = format;
        info.download = fromNet;
        info.averageSpeed = (int) speed;
        return true;
    }

    @Override
    public void setDelegate(AIDLPlayDelegate delegate) {
        this.delegate = delegate;
    }

    public void setMessageHandler(ThreadMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * PlayManager's play mode is the audio stream type (3 is music), used by each new player.
     */
    @Override
    public void setPlayMode(int mode) {
        MediaPlayerWrapper.setStreamType(mode);
    }

    /**
     * Volumes are in percent, as MediaPlayerWrapper takes them.
     */
    @Override
    public void setVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void setPlaybackRate(float left, float right) {
        setVolume(left, right);
    }

    @Override
    public void setMute(boolean mute) {
        muted = mute;
        // Unmuting restores effectParam's balance, for example 100 and 100, rather than a volume
        // set directly.
        setVolume(mute ? 0 : effectParam.leftVol, mute ? 0 : effectParam.rightVol);
    }

    public void setVolumeBalance(int left, int right) {
        setVolume(left, right);
    }

    public void setEffectParam(AudioEffectParam param) {
        // Only stored, with the equalizer set in EqualizerManager; the other parameters reach a
        // player when applyEffects runs on the next one opened.
        effectParam = param;
        EqualizerManager.getInstance().setEqualizer(param.eqItem);
    }

    public void setEffectType(int type) {
        // Not stored, so a new player takes its type from effectParam.
        if (player != null) {
            player.setEffectType(type);
        }
    }

    public void setEqualizer(EqualizerItem item) {
        EqualizerManager.getInstance().setEqualizer(item);
        if (player != null) {
            player.applyEqualizer(item);
        }
    }

    public void setEqBands(boolean[] bands) {
        // Takes the array as given; setEqBand writes into it.
        eqBands = bands;
    }

    public void setEqBand(int band, boolean enabled) {
        // band must be 0..6 for the default seven-entry array.
        eqBands[band] = enabled;
        if (player != null) {
            player.applySoundChannels(eqBands);
        }
    }

    public void setSurround(boolean opened) {
        surround = opened;
        if (player != null) {
            player.set3DSoundEnabled(opened);
        }
    }

    public void setBassStrength(int strength) {
        if (player != null) {
            // Cast to short as the player takes it; effectParam's range 1..1000 fits.
            player.setBassStrength((short) strength);
        }
    }

    public void setVirtualStrength(int strength) {
        if (player != null) {
            player.setVirtualizerStrength(strength);
        }
    }

    /**
     * Kept only: MediaPlayerWrapper has no reverb.
     */
    public void setReverbLevel(short level) {
        reverbLevel = level;
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        // Used only by players opened after this call.
        audioAttributes = attributes;
    }

    public void setCarEffect(CarEffxParams param) {
        // Stored so applyEffects reapplies the preset to each new player.
        carEffect = param;
        if (player != null) {
            player.setCarEffectParam(param.values, param.limit_on, param.limit_attack_time,
                    param.limit_release_time, param.limit_threshold_db, param.limit_compression_ratio,
                    param.limit_output_gain_db, param.limit_delay_time_ms);
        }
    }

    /**
     * Fades the song out from startPos over duration ms (AIDLRemoteInterface.setAudioFadeout).
     */
    public void setABRepeat(long startPos, long duration, int fadeCurve) {
        if (player != null) {
            player.setAudioFadeout(startPos, duration, fadeCurve);
        }
    }
}
