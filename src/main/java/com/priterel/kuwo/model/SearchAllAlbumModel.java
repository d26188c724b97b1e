/*
 * Wraps page and status fields around a list of album details.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class SearchAllAlbumModel {

    public int totalpage;
    public int code;
    public SearchAlbumData data;
    public String msg;
    public int cost;
    public int expire;

    public class SearchAlbumData {

        public ArrayList<SearchAlbumDetail> datalist;


    }


    /**
     * Static, with a five-argument constructor and no no-arg constructor, so new
     * SearchAlbumDetail() does not compile. Callers must pass aid, style, name, albumpic and
     * albumnum in that order.
     */
    public static class SearchAlbumDetail{


        public String aid;
        public String style;
        public String name;
        public String albumpic;
        public String albumnum;

        public SearchAlbumDetail(String aid, String style, String name, String albumpic, String albumnum) {
            this.aid = aid;
            this.style = style;
            this.name = name;
            this.albumpic = albumpic;
            this.albumnum = albumnum;
            this.albumnum = albumnum;

        }
    }
}
