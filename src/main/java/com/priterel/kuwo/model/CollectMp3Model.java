/*
 * Pairs a page count and status fields with a list of entries made of five strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class CollectMp3Model {

    public int totalpage;
    public int code;
    public CollectMp3Data data;
    public String msg;
    public int cost;

    public class CollectMp3Data {
        public ArrayList<CollectMp3> mp3list;
    }

    /**
     * Static, unlike the data wrapper, so entries can be built without an outer instance.
     */
    public static class CollectMp3 {

        public String s_id;
        public String s_name;
        public String s_pic;
        public String s_pub;
        public String s_type;

    }
}
