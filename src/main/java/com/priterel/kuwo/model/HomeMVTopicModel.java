/*
 * Wraps status fields around a t_img string and a list of video entries.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class HomeMVTopicModel {

    public String msg;
    public int code;
    public MVsData data;
    public int cost;
    public int expire;

    public class MVsData {

        public String t_img;
        public ArrayList<MVdata> datalist;

    }

    /**
     * Static, unlike MVsData, so entries can be built without an outer model. v_type is an int
     * while the other fields are strings.
     */
    public static class MVdata {

        public int v_type;
        public String v_author;
        public String v_name;
        public String v_duration;
        public String v_pos;
        public String v_pic;
        public String v_id;
        public String v_url;
    }
}
