/*
 * A Video carrying one extra public integer field, v_type.
 */
package com.priterel.kuwo.video;

import cn.zenrevik.base.bean.video.Video;

public class VideoHeader extends Video {
    public int v_type;

}
