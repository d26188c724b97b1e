/*
 * Wraps one IjkMediaPlayer: it holds its playback state as small integers, turns the player's
 * callbacks into state changes and PlayStateListener calls, and applies audio effects (bass boost,
 * virtualizer, equalizer presets, 3D sound channels). The constructor builds every callback object
 * and then creates and configures the player. Callers then run setDataSource, prepare (state 1),
 * wait for the prepared callback (state 2) and call start (state 3). pause sets 4, and stop or
 * completion set 5. stop releases the player and clears the reference, and only the constructor
 * creates a new one, so no player method should be called on this wrapper after stop.
 */
package cn.zenrevik.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.view.Surface;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.unkeep.service.play.PlayManager;

import java.util.ArrayList;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

public class MediaPlayerWrapper {
    /**
     * Static, so a change through setStreamType reaches only players created afterwards;
     * initPlayer passes it as the "stream-type" option.
     */
    public static int streamType = 3;
    public BassBoost bassBoost;
    /**
     * Starts at -1 so that the first buffering update, even one of 0 percent, differs and is
     * reported.
     */
    public int bufferPercentage;
    public IMediaPlayer.OnBufferingUpdateListener bufferingListener;
    public IMediaPlayer.OnCompletionListener completionListener;
    public Context context = null;
    /**
     * Kept so that restartPlayback can reload the same source after a reset.
     */
    public String dataSource = null;
    public IMediaPlayer.OnErrorListener errorListener;
    public IMediaPlayer.OnInfoListener infoListener;
    public IjkMediaPlayer mediaPlayer = null;
    /**
     * Guards only the creation of the player in initPlayer.
     */
    public final Object lock = new Object();
    public PlayStateListener listener = null;
    /**
     * Values written here: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5
     * completed or stopped, 8 stalled for buffering.
     */
    public int playState;
    public IMediaPlayer.OnPreparedListener preparedListener;
    public int sarDen;
    public int sarNum;
    /**
     * Set by seekTo and cleared on seek completion; while true, buffering start and end don't
     * change the reported playback state.
     */
    public boolean seeking;
    public IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public Surface surface = null;
    /**
     * Written by the callbacks, but no method here reads it.
     */
    public int targetState;
    public final String tag = MediaPlayerWrapper.class.getCanonicalName();
    public int videoHeight;
    public int videoRotation;
    public IMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    public int videoWidth;
    public Virtualizer virtualizer;

    public MediaPlayerWrapper() {
        this.bufferPercentage = -1;
        this.playState = 0;
        this.seeking = false;
        this.targetState = 0;
        this.videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                // Width and height are read back from the player rather than from the arguments,
                // while the aspect-ratio parts come from the arguments.
                KuwoLog.info(MediaPlayerWrapper.this.tag, "onVideoSizeChanged: (%d" + width + "x%d)" + height);
                MediaPlayerWrapper.this.videoWidth = iMediaPlayer.getVideoWidth();
                MediaPlayerWrapper.this.videoHeight = iMediaPlayer.getVideoHeight();
                MediaPlayerWrapper.this.sarNum = sarNum;
                MediaPlayerWrapper.this.sarDen = sarDen;
            }
        };
        this.preparedListener = new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer mp) {
                KuwoLog.info(MediaPlayerWrapper.this.tag, "onPrepared");
                // Moves preparing (1) to prepared (2); playback still needs an explicit start.
                MediaPlayerWrapper.this.playState = 2;
                MediaPlayerWrapper.this.targetState = 3;
                MediaPlayerWrapper.this.videoWidth = mp.getVideoWidth();
                MediaPlayerWrapper.this.videoHeight = mp.getVideoHeight();
                int seekToPosition = MediaPlayerWrapper.this.targetState;
            }
        };
        this.completionListener = new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp) {
                KuwoLog.info(MediaPlayerWrapper.this.tag, "onCompletion");
                MediaPlayerWrapper.this.playState = 5;
                MediaPlayerWrapper.this.targetState = 5;
                // All listener callbacks dereference listener without a null check, so setListener
                // must be called before the player can raise events.
                MediaPlayerWrapper.this.listener.onError();
            }
        };
        this.errorListener = new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                KuwoLog.info(MediaPlayerWrapper.this.tag, "Error: %d" + framework_err + ", %d!" + impl_err);
                // Both states become -1, and returning true marks the error as handled by this
                // wrapper.
                MediaPlayerWrapper.this.playState = -1;
                MediaPlayerWrapper.this.targetState = -1;
                MediaPlayerWrapper.this.listener.onProgress(impl_err);
                return true;
            }
        };
        this.bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Only changed percentages are logged and forwarded, e.g. 40, 40, 41 forwards 40
                // and then 41.
                if (MediaPlayerWrapper.this.bufferPercentage != percent) {
                    KuwoLog.info(MediaPlayerWrapper.this.tag, "CurrentBufferPercentage:" + percent);
                    MediaPlayerWrapper.this.bufferPercentage = percent;
                    MediaPlayerWrapper.this.listener.onVolumeChange((float) percent);
                }
            }
        };
        this.infoListener = new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (%d" + what + ", %d)" + extra);
                switch (what) {
                    case 3:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_VIDEO_RENDERING_START)");
                        break;
                    case 700:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_VIDEO_TRACK_LAGGING)");
                        break;
                    case 701:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_BUFFERING_START)");
                        // Stalls only count while playing; a stall caused by a seek leaves the
                        // state at 3, so the listener isn't told of a pause.
                        if (MediaPlayerWrapper.this.playState == 3 && !MediaPlayerWrapper.this.seeking) {
                            MediaPlayerWrapper.this.playState = 8;
                            MediaPlayerWrapper.this.listener.onPause();
                        }
                        break;
                    case 702:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_BUFFERING_END)");
                        // Returns to playing only from the stalled state 8; the listener is
                        // skipped if a seek started during the stall, but the state is still
                        // restored.
                        if (MediaPlayerWrapper.this.playState == 8) {
                            if (!MediaPlayerWrapper.this.seeking) {
                                MediaPlayerWrapper.this.listener.onStop();
                            }
                            MediaPlayerWrapper.this.playState = 3;
                        }
                        break;
                    case 703:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_NETWORK_BANDWIDTH: " + extra + ")");
                        break;
                    case 800:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_BAD_INTERLEAVING)");
                        break;
                    case 801:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_NOT_SEEKABLE)");
                        break;
                    case 802:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_METADATA_UPDATE)");
                        break;
                    case 704:
                        KuwoLog.warn(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_AUTOSTOPPED):");
                        // The player reported that it stopped on its own, so the current source is
                        // reloaded; restartPlayback may decline and return false.
                        MediaPlayerWrapper.this.restartPlayback();
                        break;
                    case 10002:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_AUDIO_RENDERING_START):");
                        // Playing state is set here, when audio output begins, rather than in
                        // onPrepared.
                        MediaPlayerWrapper.this.playState = 3;
                        MediaPlayerWrapper.this.listener.onStart();
                        break;
                    case 10001:
                        // Extra carries the new rotation value, which is stored as is.
                        MediaPlayerWrapper.this.videoRotation = extra;
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra + ")");
                        break;
                    case 901:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_UNSUPPORTED_SUBTITLE)");
                        break;
                    case 902:
                        KuwoLog.info(MediaPlayerWrapper.this.tag, "onInfo: (MEDIA_INFO_SUBTITLE_TIMED_OUT)");
                        break;
                }
                return true;
            }
        };
        this.seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(IMediaPlayer mp) {
                KuwoLog.info(MediaPlayerWrapper.this.tag, "onSeekComplete");
                // The listener is called before seeking is cleared, so buffering events that
                // arrive during that call still count as part of the seek.
                MediaPlayerWrapper.this.listener.onComplete();
                MediaPlayerWrapper.this.seeking = false;
            }
        };
        initPlayer();
    }

    private void initPlayer() {
        // Does nothing when a player already exists.
        if (this.mediaPlayer == null) {
            synchronized (this.lock) {
                this.mediaPlayer = new IjkMediaPlayer();
            }
            // Callbacks are attached before the options are set, and all of them come from the
            // constructor, which builds them before calling this.
            attachListeners();
            // Buffer water marks in milliseconds: 2000 for the first fill and 10000 for later
            // refills.
            this.mediaPlayer.setOption(4, "last-high-water-mark-ms", 10000L);
            this.mediaPlayer.setOption(4, "first-high-water-mark-ms", 2000L);
            this.mediaPlayer.setOption(4, "stream-type", streamType);
        }
    }

    public void setAudioFadeout(long startPos, long duration, int fadeCurveType) {
        this.mediaPlayer.setAudioFadeout(startPos, duration, fadeCurveType);
    }

    private void attachListeners() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnPreparedListener(this.preparedListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            this.mediaPlayer.setOnErrorListener(this.errorListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
            this.mediaPlayer.setOnInfoListener(this.infoListener);
            this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteListener);
        }
    }

    private void releasePlayer() {
        // Stops playback, releases the effects and the player, then drops the reference so no
        // released player stays reachable.
        this.mediaPlayer.stop();
        release();
        this.mediaPlayer = null;
    }

    /**
     * Creates the bass boost on the player's audio session with priority 0. If construction throws
     * an Exception or an Error, the field stays null and setBassStrength returns without effect.
     */
    private void initBassBoost() {
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                this.bassBoost = new BassBoost(0, this.mediaPlayer.getAudioSessionId());
            } catch (Exception e) {
                e.printStackTrace();
                this.bassBoost = null;
            } catch (Error e2) {
                e2.printStackTrace();
                this.bassBoost = null;
            }
        }
    }

    /**
     * Same pattern as initBassBoost, for the virtualizer on the player's audio session.
     */
    private void initVirtualizer() {
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                this.virtualizer = new Virtualizer(0, this.mediaPlayer.getAudioSessionId());
            } catch (Exception e) {
                e.printStackTrace();
                this.virtualizer = null;
            } catch (Error e2) {
                e2.printStackTrace();
                this.virtualizer = null;
            }
        }
    }

    /**
     * Returns 0 when the player is in a state that rejects the query.
     */
    public long getDuration() {
        try {
            return this.mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            KuwoLog.logException(e);
            return 0;
        }
    }

    /**
     * Reloads the current source with reset, setDataSource and an asynchronous prepare, and
     * reattaches any stored surface. It declines when the source is null or empty, when
     * PlayManager has a pause pending, or when the state is 4 (paused). Example: source "x", no
     * pending pause, state 3 reloads and returns true, while state 4 logs and returns false. It
     * does not call start.
     */
    public boolean restartPlayback() {
        boolean pauseFailed = PlayManager.getInstance().pendingPause;
        int playerState = getState();
        KuwoLog.info(this.tag, "restartAuto pauseFailed:" + pauseFailed + " state: " + playerState);
        if (this.dataSource != null && !this.dataSource.isEmpty()) {
            if (!pauseFailed && playerState != 4) {
                KuwoLog.info(this.tag, "restartAuto do it");
                reset();
                setDataSource(this.dataSource);
                prepare();
                if (this.surface != null) {
                    setSurface(this.surface);
                    setScreenOnWhilePlaying(true);
                }
                return true;
            }
            KuwoLog.info(this.tag, "do not restartAuto");
        }
        return false;
    }

    public int getState() {
        return this.playState;
    }

    public void reset() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
        }
    }

    /**
     * Returns 0 when the player is in a state that rejects the query.
     */
    public long getCurrentPosition() {
        try {
            return this.mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            KuwoLog.logException(e);
            return 0;
        }
    }

    public void prepare() {
        // Asynchronous, so state 1 means preparing; the prepared callback later moves it to 2.
        this.mediaPlayer.prepareAsync();
        this.playState = 1;
    }

    public void start() {
        this.mediaPlayer.start();
        // State is set to 3 after start returns without an exception.
        this.playState = 3;
    }

    public void stop() {
        // State is set before the release, so it reads 5 even if the release throws.
        this.playState = 5;
        releasePlayer();
    }

    public void pause() {
        this.playState = 4;
        this.mediaPlayer.pause();
    }

    /**
     * Releases the effects before the player whose audio session they are bound to, but leaves
     * both effect fields set.
     */
    public void release() {
        if (this.bassBoost != null) {
            this.bassBoost.release();
        }
        if (this.virtualizer != null) {
            this.virtualizer.release();
        }
        this.mediaPlayer.release();
    }

    public static void setStreamType(int type) {
        streamType = type;
    }

    public void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    public void seekTo(long msec) {
        this.mediaPlayer.seekTo(msec);
        // The flag is set after the seek call, so if seekTo throws, seeking stays false.
        this.seeking = true;
    }

    /**
     * Bass preset with five bands, {6, 5, 0, 0, 0}. The type is 0 when enabled and 2 when
     * disabled, and applyEqualizer treats type 2 as off.
     */
    public void applyBassEqualizer(boolean enable) {
        EqualizerItem item = new EqualizerItem();
        item.type = enable ? 0 : 2;
        item.eqBands = new ArrayList<>(5);
        short[] level = new short[]{(short) 6, (short) 5, (short) 0, (short) 0, (short) 0};
        for (int i = 0; i < 5; i++) {
            EqualizerItem.EQBand band = item.createEQBand();
            band.level = level[i];
            item.eqBands.add(band);
        }
        applyEqualizer(item);
    }

    /**
     * Loudness preset {6, 5, 0, 5, 6}, which lifts both ends of the five bands; passing false
     * sends the same levels with type 2 and so turns the equalizer off.
     */
    public void applyLoudnessEqualizer(boolean type) {
        EqualizerItem item = new EqualizerItem();
        item.type = type ? 0 : 2;
        item.eqBands = new ArrayList<>(5);
        short[] level = new short[]{(short) 6, (short) 5, (short) 0, (short) 5, (short) 6};
        for (int i = 0; i < 5; i++) {
            EqualizerItem.EQBand band = item.createEQBand();
            band.level = level[i];
            item.eqBands.add(band);
        }
        applyEqualizer(item);
    }

    /**
     * Treble preset {0, 0, 0, 5, 6}, enabled or disabled in the same way.
     */
    public void applyTrebleEqualizer(boolean enable) {
        EqualizerItem item = new EqualizerItem();
        item.type = enable ? 0 : 2;
        item.eqBands = new ArrayList<>(5);
        short[] level = new short[]{(short) 0, (short) 0, (short) 0, (short) 5, (short) 6};
        for (int i = 0; i < 5; i++) {
            EqualizerItem.EQBand band = item.createEQBand();
            band.level = level[i];
            item.eqBands.add(band);
        }
        applyEqualizer(item);
    }

    public void set3DSoundEnabled(boolean enable) {
        this.mediaPlayer.set3DSound_enable(enable);
    }

    public void enableSpectrum(boolean enable, Spectrum spectrum) {
        // Static call, so it is not tied to this wrapper's player instance.
        IjkMediaPlayer.setSpectrum(enable, spectrum);
    }

    public int pauseChannel(int ch) {
        return this.mediaPlayer.set3DSound_pauseChannels(ch);
    }

    public int playChannel(int ch) {
        return this.mediaPlayer.set3DSound_playChannels(ch);
    }

    public void setSurface(Surface surface) {
        this.mediaPlayer.setSurface(surface);
        this.surface = surface;
    }

    /**
     * Stores the path first, because restartPlayback reloads from the stored dataSource.
     */
    public boolean setDataSourceAndRestart(String path) {
        this.dataSource = path;
        return restartPlayback();
    }

    public void setDataSource(String path) {
        this.mediaPlayer.setDataSource(path);
        this.dataSource = path;
    }

    public void setEffectType(int effectType) {
        KuwoLog.info(this.tag, "setEffectType:" + effectType);
        // Static call on IjkMediaPlayer, so it is not tied to this wrapper's player instance.
        IjkMediaPlayer.setEffectType(effectType);
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        this.mediaPlayer.setAudioAttributes(attributes);
    }

    /**
     * Returns true for an empty array, since the accumulator starts true.
     */
    private boolean allTrue(boolean[] booleans) {
        boolean isAllTrue = true;
        for (boolean b : booleans) {
            isAllTrue &= b;
        }
        return isAllTrue;
    }

    public String getDataSource() {
        // Reads the source back from the player rather than from the stored dataSource field.
        return this.mediaPlayer.getDataSource();
    }

    public void prepareAtPosition(long position) {
        // Sets the start offset as a player option, so it must come before prepare to take effect.
        this.mediaPlayer.setOption(4, "seek-at-start", position);
        prepare();
    }

    /**
     * Needs at least 7 entries. Even indexes 0, 2, 4 and 6 switch 3D channels 0, 3, 4 and 1, and
     * odd indexes 1 and 3 choose the equalizer preset. With no even index set, nothing changes.
     * With every entry set, 3D sound is disabled and effect type 1 is used instead. Example:
     * {T,F,T,T,F,F,F} enables 3D, plays channels 0 and 3, pauses 4 and 1, and applies the bass
     * preset because only index 3 of the odd pair is set.
     */
    public void applySoundChannels(boolean[] channels) {
        if (channels[0] || channels[2] || channels[4] || channels[6]) {
            if (allTrue(channels)) {
                this.mediaPlayer.set3DSound_enable(false);
                setEffectType(1);
                return;
            }
            this.mediaPlayer.set3DSound_enable(true);
            if (channels[0]) {
                this.mediaPlayer.set3DSound_playChannels(0);
            } else {
                this.mediaPlayer.set3DSound_pauseChannels(0);
            }
            if (channels[2]) {
                this.mediaPlayer.set3DSound_playChannels(3);
            } else {
                this.mediaPlayer.set3DSound_pauseChannels(3);
            }
            if (channels[4]) {
                this.mediaPlayer.set3DSound_playChannels(4);
            } else {
                this.mediaPlayer.set3DSound_pauseChannels(4);
            }
            if (channels[6]) {
                this.mediaPlayer.set3DSound_playChannels(1);
            } else {
                this.mediaPlayer.set3DSound_pauseChannels(1);
            }
            if (channels[1] && channels[3]) {
                applyLoudnessEqualizer(true);
            } else if (channels[1]) {
                applyTrebleEqualizer(true);
            } else if (channels[3]) {
                applyBassEqualizer(true);
            } else {
                // Neither odd flag is set, so the equalizer is switched off through the disabled
                // loudness preset.
                applyLoudnessEqualizer(false);
            }
        }
    }

    public void setBassStrength(short strength) {
        // Creates the effect lazily; if creation fails, the call is ignored.
        if (this.bassBoost == null) {
            initBassBoost();
            if (this.bassBoost == null) {
                return;
            }
        }
        if (this.bassBoost.getStrengthSupported()) {
            try {
                // Only 1 to 1000 enables the effect; 0, negative values or values above 1000
                // disable it and reset the strength to 0.
                if (strength <= (short) 0 || strength > (short) 1000) {
                    this.bassBoost.setEnabled(false);
                    this.bassBoost.setStrength((short) 0);
                    return;
                }
                this.bassBoost.setEnabled(true);
                this.bassBoost.setStrength(strength);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the effect is released and dropped, so the next call tries to create
                // it again.
                this.bassBoost.release();
                this.bassBoost = null;
            }
        }
    }

    public void setVolume(float left, float right) {
        // Inputs are percentages: 100 maps to 1.0 and 50 to 0.5.
        this.mediaPlayer.setVolume(left / 100.0f, right / 100.0f);
    }

    public void applyEqualizer(EqualizerItem item) {
        if (item != null) {
            int[] levels = new int[item.eqBands.size()];
            for (int j = 0; j < item.eqBands.size(); j++) {
                levels[j] = item.eqBands.get(j).level;
            }
            // Sends levels in band order and enables the equalizer unless the type is 2; a null
            // item is ignored.
            IjkMediaPlayer.updateEqParam(item.type != 2, 0, levels);
        }
    }

    public void setVirtualizerStrength(int strength) {
        // Creates the effect lazily; if creation fails, the call is ignored.
        if (this.virtualizer == null) {
            initVirtualizer();
            if (this.virtualizer == null) {
                return;
            }
        }
        if (this.virtualizer.getStrengthSupported()) {
            try {
                // Same 1 to 1000 rule as setBassStrength; values outside it disable the effect and
                // set strength 0.
                if (strength <= 0 || strength > 1000) {
                    this.virtualizer.setEnabled(false);
                    this.virtualizer.setStrength((short) 0);
                    return;
                }
                this.virtualizer.setEnabled(true);
                this.virtualizer.setStrength((short) strength);
            } catch (Exception e) {
                // Drops the reference, so the next call creates a new virtualizer.
                this.virtualizer = null;
            }
        }
    }

    public boolean setCarEffectParam(int[] values, int limit_on, int limit_attack_time, int limit_release_time, int limit_threshold_db, int limit_compression_ratio, int limit_output_gain_db, int limit_delay_time_ms) {
        return this.mediaPlayer.setCarEffxParam(values, limit_on, limit_attack_time, limit_release_time, limit_threshold_db, limit_compression_ratio, limit_output_gain_db, limit_delay_time_ms);
    }

    public void setScreenOnWhilePlaying(boolean on) {
        this.mediaPlayer.setScreenOnWhilePlaying(on);
    }

    public void applyEffectParam(AudioEffectParam param) {
        // Effect type 0 leaves the current effect as it is; type 5 also pushes the item's
        // equalizer levels before the type is set.
        if (param.effectType != 0) {
            if (param.effectType == 5 && param.eqItem != null) {
                applyEqualizer(param.eqItem);
            }
            IjkMediaPlayer.setEffectType(param.effectType);
        }
        // Strengths of 0 or below are skipped rather than applied, so an effect that is already
        // active stays as it is.
        if (param.bassStrength > 0) {
            if (this.bassBoost == null) {
                initBassBoost();
            }
            setBassStrength((short) param.bassStrength);
        }
        if (param.virtualStrength > 0) {
            if (this.virtualizer == null) {
                initVirtualizer();
            }
            setVirtualizerStrength((short) param.virtualStrength);
        }
        // 100/100 is the untouched default and is skipped; any other pair is scaled by setVolume,
        // e.g. 80/100 becomes 0.8 and 1.0.
        if (!(param.leftVol == 100 && param.rightVol == 100)) {
            setVolume((float) param.leftVol, (float) param.rightVol);
        }
    }
}
