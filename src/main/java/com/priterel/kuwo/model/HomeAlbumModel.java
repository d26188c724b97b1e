/*
 * Wraps status fields around a list of blocks. Each block has template and name strings plus a
 * list of items. Item fields, position included, are strings, so any numeric use needs parsing.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class HomeAlbumModel {

    public int code;
    public String msg;
    public int cost;
    public int expire;
    public RecomData data;

    public class RecomData {

        public String admax;
        public ArrayList<MRecome> datalist;

    }

    public class MRecome {

        public String template;
        public String visible_name;
        public String block_name;
        public ArrayList<RecomeItemData> item;

        /**
         * Nested inside MRecome, which is itself inner, so constructing one needs an MRecome
         * instance.
         */
        public class RecomeItemData {

            public String v_gravity;
            public String v_id;
            public String v_intent_type;
            public String v_intent_value;
            public String v_islogin;
            public String v_name;
            public String v_pos;
            public String v_pic_url;
        }
    }
}
