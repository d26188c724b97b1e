package cn.zenrevik.mod.playcontrol;

import android.media.AudioAttributes;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.init.Initializer;

/**
 * The player control contract. PlayControl.getInstance returns the shared implementation, already
 * initialized.
 */
public interface IPlayControl extends Initializer {

    /**
     * 取当前准备的音乐列表
     */
    MusicList getNowPlayingList();

    /**
     * The track being played. getNowPlayMusicIndex gives its position in getNowPlayingList.
     */
    Music getNowPlayingMusic();

    int getNowPlayMusicIndex();

    /**
     * 取播放器状态
     */
    PlayProxy.Status getStatus();

    /**
     * 取音频长度
     */
    int getDuration();

    /**
     * 取当前播放位置
     */
    int getCurrentPos();

    /**
     * 取缓冲位置
     */
    int getBufferingPos();

    /**
     * 取开始播放位置
     */
    int getStartTime();

    /**
     * 取停止播放位置
     */
    int getStopTime();

    /*
     *取播放模式
     */
    int getPlayMode();

    /**
     * 设置播放模式
     */
    void setPlayMode(int mode);

    /**
     * 取播放音量
     */
    int getVolume();

    /**
     * 是否静音
     */
    boolean isMute();

    /**
     * 设置音量
     */
    void setVolume(int volume);

    /**
     * 取最大音量
     */
    int getMaxVolume();

    /**
     * 设置是否自动播放
     */
    void setAutoPlay(boolean isAutoPlay);

    /**
     * 是否自动播放
     */
    boolean isAutoPlay();

    /**
     * 静音或取消静音
     */
    void setMute(boolean isMute);

    /**
     * 取准备百分比
     */
    @Deprecated
    int getPreparePercent();


    /**
     * 播放下一首，如果不能播放则返回false
     */
    boolean playNext();

    /**
     * 播放前一首，如果不能播放则返回false
     */
    boolean playPre();

    /**
     * @param list  播放的列表
     * @param index 播放的位置
     * @return 是否可以播放, 如果不能播放则返回false
     */
    @Deprecated
    boolean play(MusicList list, int index);

    /**
     * @param list 播放的列表
     * @return 是否可以播放, 如果不能播放则返回false
     */
    boolean playRadio(MusicList list);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 继续播放
     */
    boolean continuePlay();


    /**
     * 保存数据
     */
    void saveData();

    /**
     * 保存数据
     */
    @Deprecated
    void saveData(boolean saveLastemptydata);

    /**
     * 跳转播放位置
     */
    void seek(int percent);

    /**
     * 设置音频淡入淡出
     */
    void setAudioFadeout(long startInMillis, long endInMillisecond, int time);

    /**
     * 设置音频流类型
     *
     * @param type 流类型
     */
    void setStreamType(int type);

    /**
     * Takes a float rate, separate from the integer level used by setVolume and getMaxVolume.
     */
    void setPlayerVolumeRate(float rate);

    /**
     * 自动播放下一首
     */
    @Deprecated
    void autoPlayNext();

    /**
     * android.media.AudioAttributes exists from Android API level 21 onward.
     */
    void setAudioAttributes(AudioAttributes audioAttributes);
}
