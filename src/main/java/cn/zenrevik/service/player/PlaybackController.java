package cn.zenrevik.service.player;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * Playback operations shared with the remote player. Position, duration and buffer position are
 * plain ints, and their unit is left to implementations.
 */
public interface PlaybackController {
    /**
     * 播放音乐
     *
     * @param music     音乐
     * @param usePre    the pre flag PlayManager passes (true for a local file)
     * @param pos       start position
     * @return 错误码
     */
    PlayDelegate.ErrorCode play(Music music, boolean usePre, int pos);

    void setVolume(float left, float right);

    void setPlayMode(int mode);

    void setDelegate(AIDLPlayDelegate delegate);

    void setMute(boolean mute);

    boolean fillPlayLogInfo(PlayLogInfo playLogInfo);

    void pause();

    void stop(boolean notify);

    void resume();

    void seek(int position);

    PlayProxy.Status getStatus();

    int getPosition();

    int getDuration();

    int getBufferPosition();

    int getBufferPercent();

    void setPlaybackRate(float left, float right);

    int getSessionId();
}
