/*
 * Wraps each Video in its own KwVideo, keeping input order.
 */
package com.priterel.kuwo.model;

import cn.zenrevik.base.bean.video.Video;

import java.util.ArrayList;
import java.util.List;

public class KwVideoModel {

    public List<KwVideo> mVideoList;

    public List<KwVideo> getVideoList() {
        return mVideoList;
    }

    /**
     * Always replaces the list with a fresh one, so a null argument leaves it empty rather than
     * null. Before the first call, getVideoList returns null.
     */
    public void setVideoList(List<Video> mData) {
        mVideoList = new ArrayList<>();
        if (mData != null) {
            for (Video rec : mData) {
                KwVideo data = new KwVideo();
                data.setVideoData(rec);
                mVideoList.add(data);
            }
        }
    }
}
