/*
 * Holds a parsed music-record search response: a status and message plus a list of tracks, each
 * with its own list of file entries whose size, format, sample rate and bit depth are all kept as
 * strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class SearchRecordMusicModel {
    public ArrayList<RecordMusic> data;
    public int status;
    public String msg;

    public class RecordMusic {
        public int mid;
        public String name;
        public String aid;
        public String artist;
        public String album;
        /**
         * Each track lists its files; a file entry repeats mid as a string, while the track holds
         * it as an int.
         */
        public ArrayList<RecordMusicFile> list;

    }

    public class RecordMusicFile {
        public String filepath;
        public String duration;
        public String format;
        public String filesize;
        public String samplerate;
        public String bitprecision;
        public String cdnpre;
        public String bitrate;
        public String mid;
    }
}
