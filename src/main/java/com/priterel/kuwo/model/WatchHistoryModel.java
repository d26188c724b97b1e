/*
 * Wraps one Video for watch history; Java serialization of this object also needs Video to be
 * serializable.
 */
package com.priterel.kuwo.model;

import cn.zenrevik.base.bean.video.Video;

import java.io.Serializable;

public class WatchHistoryModel implements Serializable {
    public Video video;
}
