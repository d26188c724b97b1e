// Stand-in for ijkplayer's org.ijkplayer.IjkMediaPlayer (native ffmpeg player of a customised fork, not served by a registry): only the members MediaPlayerWrapper calls, handing playback on to android.media.MediaPlayer; its own sound effects (3D sound, EQ, car effect, fade-out, spectrum) are only kept, not applied.
package org.ijkplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;

import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Like ijkplayer with its default options, playback starts by itself once prepared (option
 * "start-on-prepared", default 1) at "seek-at-start", and the first start reports
 * MEDIA_INFO_AUDIO_RENDERING_START (10002). "stream-type" picks the audio stream before preparing.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    public static int effectType;
    public static boolean eqEnabled;
    public static int[] eqLevels;
    public static boolean spectrumEnabled;
    public static Spectrum spectrum;

    public final MediaPlayer player = new MediaPlayer();
    public final Map<String, Long> options = new HashMap<String, Long>();
    public String dataSource;
    public boolean prepared;
    public boolean renderingStarted;
    public boolean hasAudioAttributes;
    public boolean sound3D;
    public int playingChannels = ~0;
    public int[] carEffectValues;
    public long fadeStart;
    public long fadeDuration;
    public int fadeCurve;

    public OnPreparedListener onPreparedListener;
    public OnCompletionListener onCompletionListener;
    public OnBufferingUpdateListener onBufferingUpdateListener;
    public OnSeekCompleteListener onSeekCompleteListener;
    public OnVideoSizeChangedListener onVideoSizeChangedListener;
    public OnErrorListener onErrorListener;
    public OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                Long seekAtStart = options.get("seek-at-start");
                if (seekAtStart != null && seekAtStart > 0) {
                    player.seekTo(seekAtStart.intValue());
                }
                Long startOnPrepared = options.get("start-on-prepared");
                if (startOnPrepared == null || startOnPrepared != 0) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    // The sample aspect ratio is always reported as 1:1 here, unlike ijkplayer,
                    // which passes on the stream's own sarNum and sarDen.
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * The category is ignored and all options share one map keyed by name, so a name set in two
     * categories keeps only the last value; ijkplayer keeps format, codec, sws and player options
     * apart.
     */
    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    /**
     * A path or address that cannot be opened throws IllegalArgumentException.
     */
    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    @SuppressWarnings("deprecation")
    public void prepareAsync() {
        Long streamType = options.get("stream-type");
        if (streamType != null && !hasAudioAttributes) {
            player.setAudioStreamType(streamType.intValue());
        }
        player.prepareAsync();
    }

    public void start() {
        player.start();
        if (!renderingStarted) {
            renderingStarted = true;
            // Sent as soon as start() is first called after a reset, not when the first audio
            // frame is actually rendered, as ijkplayer does.
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        player.pause();
    }

    /**
     * As in ijkplayer, stopping is allowed in any state; before the source is prepared, or after an
     * error, it does nothing.
     */
    public void stop() {
        if (prepared) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // the android player is in its error state
            }
        }
        prepared = false;
    }

    public void reset() {
        player.reset();
        prepared = false;
        renderingStarted = false;
        dataSource = null;
    }

    public void release() {
        player.release();
        prepared = false;
    }

    public void seekTo(long msec) {
        // The position is cast to int for android.media.MediaPlayer, so values past
        // Integer.MAX_VALUE milliseconds wrap, unlike ijkplayer, which takes the long as is.
        player.seekTo((int) msec);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setScreenOnWhilePlaying(boolean on) {
        player.setScreenOnWhilePlaying(on);
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        player.setAudioAttributes(attributes);
        hasAudioAttributes = true;
    }

    public void setAudioFadeout(long startPos, long duration, int fadeCurveType) {
        fadeStart = startPos;
        fadeDuration = duration;
        fadeCurve = fadeCurveType;
    }

    public void set3DSound_enable(boolean enable) {
        sound3D = enable;
    }

    /**
     * Returns the mask of the channels that play afterwards.
     */
    public int set3DSound_playChannels(int channel) {
        playingChannels |= 1 << channel;
        return playingChannels;
    }

    public int set3DSound_pauseChannels(int channel) {
        playingChannels &= ~(1 << channel);
        return playingChannels;
    }

    public boolean setCarEffxParam(int[] values, int limitOn, int limitAttackTime, int limitReleaseTime,
                                   int limitThresholdDb, int limitCompressionRatio, int limitOutputGainDb,
                                   int limitDelayTimeMs) {
        carEffectValues = values;
        return values != null;
    }

    public static void setEffectType(int type) {
        effectType = type;
    }

    public static void updateEqParam(boolean enable, int preamp, int[] levels) {
        eqEnabled = enable;
        eqLevels = levels;
    }

    public static void setSpectrum(boolean enable, Spectrum listener) {
        spectrumEnabled = enable;
        spectrum = listener;
    }
}
