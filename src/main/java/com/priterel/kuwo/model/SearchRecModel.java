/*
 * Wraps status fields around four independent lists: general results, artists, music entries and
 * albums. Any list not set stays null, so each must be checked on its own. Every nested class is
 * inner, so each needs an enclosing instance to construct.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class SearchRecModel {

    public int code;
    public SearchRecData data;
    public String msg;
    public int cost;
    public int expire;

    public class SearchRecData {

        public ArrayList<SearchRecResult> datalist;
        /**
         * These entries share the id, artist and artisthead layout of SearchAllArtistModel details
         * but are a distinct type, so one cannot be passed where the other is expected.
         */
        public ArrayList<SearchRecArtist> artistlist;
        public ArrayList<SearchRecMusic> musiclist;
        public ArrayList<SearchRecAlbum> albumlist;

    }

    public class SearchRecResult {

        public String title;
        public String imgurl;
        public String intenttype;
        public String intentvalue;
        public String vid;

    }

    public class SearchRecArtist {

        public String id;
        public String artist;
        public String artisthead;

    }

    public class SearchRecMusic {

        public String mid;
        public String name;
        public String artist;
        public String albumname;
        public String aid;
        public String style;
        public String samplerate;
        public String filesize;
        // 不为空说明有该音乐对应的综合视频可以播放
        public String mvurl;

    }

    public class SearchRecAlbum {

        public String aid;
        public String name;
        public String style;
        public String albumpic;
        public String albumnum;

    }
}
