/*
 * Wraps page and status fields around a list of results, each with id, name, url and picture
 * strings. Both nested classes are inner.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class SearchInfoModel {

    public int code;
    public String msg;
    public int cost;
    public int expire;
    public int totalpage;
    public SearchData data;
    public class SearchData {
        public ArrayList<SearchResult> datalist;
    }

    public class SearchResult {

        public String v_id;
        public String v_name;
        public String v_url;
        public String v_pic;
    }

}
