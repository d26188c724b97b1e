/*
 * Wraps a status and a message around a total count and a list of album entries whose fields, aid
 * included, are all strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class RecordAlbumStyleModel {

    public String msg;
    public int status;
    public AlbumStyle data;

    public class AlbumStyle {
        /**
         * An int kept apart from list, and nothing ties it to list.size().
         */
        public int total;
        public ArrayList<AlbumStyleData> list;

    }

    public class AlbumStyleData {
        public String aid;
        public String name;
        public String artist;
        public String label;
        public String releasesdate;
        // 若无发行时间，则展示创建时间
        public String created_at;
        public String pic;
        public String pic_204;
        public String pic_60;
    }
}
