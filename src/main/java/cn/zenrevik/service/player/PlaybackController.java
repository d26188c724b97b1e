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
     * @param autoStart 是否自动开始
     * @param bitrate   音质
     * @return 错误码
     */
    PlayDelegate.ErrorCode playMusic(Music music, boolean autoStart, int bitrate);

    void setVolume(float left, float right);

    void setPlayMode(int mode);

    void setPlayDelegate(AIDLPlayDelegate delegate);

    void setMute(boolean mute);

    boolean addPlayLog(PlayLogInfo playLogInfo);

    void pause();

    void stop();

    PlayProxy.Status getStatus();

    int getPosition();

    int getDuration();

    int getBufferPosition();

    int getSessionId();
}
