/*
 * Holds a song list response: status fields at the top and, under data, the list items plus the
 * topic name and background string.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class SongListModel {
    public int code;
    public int expire;
    public int cost;
    public SongListData data;
    public int totalpage;
    public String msg;


    /**
     * Static, unlike SongListData, so items can be created and kept, as AudioPlayer.songList does,
     * without an outer SongListModel.
     */
    public static class SongListItem {
        public String s_id;
        public String s_name;
        public String s_singer;
        public String s_type;
    }

    public class SongListData {
        public ArrayList<SongListItem> datalist;
        public String s_topicbkg;
        public String s_topicname;
    }

}
