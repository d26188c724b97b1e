/*
 * Wraps status fields around a list of entries that each hold one Video. Every string getter
 * returns an empty string when the video is null or its value is null or empty. Every number
 * getter returns zero when the video is null. MVsData can also carry videos in a separate list.
 */
package com.priterel.kuwo.model;

import android.text.TextUtils;

import cn.zenrevik.base.bean.video.Video;

import java.util.ArrayList;
import java.util.List;

public class KwMVModel {

    public MVsData data;

    public int code;
    public String msg;
    public int cost;
    public int expire;

    public static class MVsData {
        /**
         * t_img
         * t_template:模板（1，2，3，4）
         * datalist
         */
        public String t_img;
        public String t_template;

        public ArrayList<MVdata> datalist;
        /**
         * Held alongside datalist, and no code here keeps the two lists in step.
         */
        public List<Video> videoList;
    }


    public static  class MVdata {

        public int v_type;

        public Video video;

        public int getV_type() {
            return v_type;
        }

        public void setV_type(int v_type) {
            this.v_type = v_type;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        public String getUserName() {
            // Example: a video whose user name is null yields "" rather than null, so callers can
            // show the result without a null check.
            return video == null || TextUtils.isEmpty(video.getUserName()) ? "" : video.getUserName();
        }

        public long getId() {
            // Returns 0 when video is null, so a result of 0 cannot tell a missing video from one
            // whose id is 0.
            return video == null ? 0 : video.getId();
        }

        public String getTitle() {
            return video == null || TextUtils.isEmpty(video.getTitle()) ? "" : video.getTitle();
        }

        public int getCommentCount() {
            return video == null ? 0 : video.getCommentCount();
        }

        public String getExtra() {
            return video == null || TextUtils.isEmpty(video.getExtra()) ? "" : video.getExtra();
        }

        public String getImg() {
            return video == null || TextUtils.isEmpty(video.getImg()) ? "" : video.getImg();
        }

        public int getPlayCount() {
            return video == null ? 0 : video.getPlayCount();
        }

        public String getSource() {
            return video == null || TextUtils.isEmpty(video.getSource()) ? "" : video.getSource();
        }

        public String getUserHeadPic() {
            return video == null || TextUtils.isEmpty(video.getUserHeadPic()) ? "" : video.getUserHeadPic();
        }

        public int getDuration() {
            return video == null ? 0 : video.getDuration();
        }
    }

}
