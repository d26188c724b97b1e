/*
 * Pairs a page count and status fields with a list of entries holding id, name, picture, pub and
 * url strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class CollectMVModel {

    public int totalpage;
    public int code;
    public CollectMVData data;
    public String msg;
    public int cost;

    public class CollectMVData {
        public ArrayList<CollectMV> mvlist;

    }

    public class CollectMV {

        public String v_id;
        public String v_name;
        public String v_pic;
        public String v_pub;
        public String v_url;
    }
}
