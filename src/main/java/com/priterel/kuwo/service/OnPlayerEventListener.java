package com.priterel.kuwo.service;

import com.priterel.kuwo.model.SongModel;

/**
 * 播放状态，歌曲变化监听者
 */
public interface OnPlayerEventListener {
    /**
     * 切换歌曲
     */
    void onSongChanged(SongModel music);

    /**
     * 更改播放声音的位置
     */
    void onPositionChanged(int position);


}
