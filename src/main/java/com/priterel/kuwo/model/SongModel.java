package com.priterel.kuwo.model;

/**
 * Song detail answer.
 */
public class SongModel {
    public int code;
    public String msg;
    public int expire;
    public SongData data;

    public static class SongData {
        public String s_id;
        public String s_name;
        public String s_headerpic;
        public String s_lrc;
        public String s_bkgpic;
        public String s_circlepic;
        public String s_url;
    }
}
