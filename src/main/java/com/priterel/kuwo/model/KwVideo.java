/*
 * Wraps one Video reference with a getter and setter; nothing is copied.
 */
package com.priterel.kuwo.model;

import cn.zenrevik.base.bean.video.Video;

public class KwVideo {
    public Video mVideoData;

    public Video getVideoData() {
        return mVideoData;
    }

    public void setVideoData(Video mVideoData) {
        this.mVideoData = mVideoData;
    }
}
