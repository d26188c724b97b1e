/*
 * Wraps status fields around a t_img string and a list of video entries. Every entry field,
 * including duration and position, is a string.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class FullVideoRecModel {

    public MVsData data;
    public int code;
    public String msg;
    public int cost;
    public int expire;

    public class MVsData {
        public ArrayList<MVdata> datalist;
        public String t_img;

    }

    public class MVdata {

        public String v_pos;
        public String v_name;
        public String v_duration;
        public String v_screen_shot;
        public String v_id;
        public String v_url;
    }
}
