/*
 * Wraps status fields around a template string, a t_img string and a list of video entries whose
 * fields are all strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class HomeMVModel {

    public MVsData data;

    public int code;
    public String msg;
    public int cost;
    public int expire;

    public class MVsData {
        /**
         * t_img
         * t_template:模板（1，2，3，4）
         * datalist
         */
        public String t_img;
        /**
         * Kept as a String, so checking for a given template number needs string matching or
         * parsing.
         */
        public String t_template;

        public ArrayList<MVdata> datalist;
    }


    public class MVdata {
        /**
         * v_author : 左上角标签是否显示作者*/

        public String v_name;
        public String v_pic;
        public String v_duration;
        public String v_pos;
        public String v_id;
        public String v_url;
        public String v_author;
    }
}
