/*
 * Wraps status fields around a list of groups. Each group has form type and type name strings plus
 * a list of videos made of icon, class, position, id, name and path strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class RecomedVideoModel {

    public int code;
    public String msg;
    public VideosData data;
    public int cost;

    public class VideosData {
        public ArrayList<FormVideo> datalist;

    }

    public class FormVideo {

        public String formtype;
        public String typename;
        public ArrayList<VideoData> vedioslist;

        /**
         * Nested inside FormVideo, which is itself inner, so new instances need a FormVideo.
         */
        public class VideoData {

            public String iconurl;
            public String class_param;
            public String position;
            public String class_id;
            public String videoid;
            public String videoname;
            public String topurl;
            public String playpath;
            public String class_value;
        }
    }
}
