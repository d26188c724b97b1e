/*
 * Wraps page and status fields around a list of artist details; KWArtistModel reuses the detail
 * type.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class SearchAllArtistModel {

    public int totalpage;
    public int code;
    public SearchArtistData data;
    public String msg;
    public int cost;
    public int expire;

    public class SearchArtistData {

        public ArrayList<SearchArtistDetail> datalist;


    }


    /**
     * Static, with only a three-argument constructor taking id, artist and artisthead in that
     * order.
     */
    public static class SearchArtistDetail{

        public String id;

        public String artist;
        public String artisthead;




        public SearchArtistDetail(String id, String artist, String artisthead) {
            this.id = id;
            this.artist = artist;
            this.artisthead = artisthead;

        }
    }
}
