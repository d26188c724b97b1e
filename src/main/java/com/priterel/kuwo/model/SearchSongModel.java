/*
 * Holds a song search response: code, expire, cost, total page count and message at the top, with
 * the matching songs (id, name, singer) nested under data.datalist.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class SearchSongModel {
    public int code;
    public int expire;
    public int cost;
    public SearchData data;
    public int totalpage;
    public String msg;


    public class SearchSongResult {
        public String s_id;
        public String s_name;
        public String s_singer;
    }
    
    public class SearchData {
        public ArrayList<SearchSongResult> datalist;
    }

}
