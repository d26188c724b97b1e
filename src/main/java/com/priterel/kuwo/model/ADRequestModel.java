/*
 * Holds an ad request as a tree of public fields. The top object carries ids plus app, site,
 * device and user objects and a list of impressions, each impression holding a banner and a video
 * slot. Every nested type is static, so instances can be built without an outer ADRequestModel.
 * Nothing sets defaults, so unset strings stay null and unset numbers stay zero.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class ADRequestModel {
        public String id;
        public String dealid;
        public appObj app;
        public siteObj site;
        public deviceObj device;
        public userObj user;
        /**
         * Holds one entry per impression slot and stays null until a caller assigns a list.
         */
        public ArrayList<impObj> imp;
        public static class appObj {
                public String name;
                public String bundle;
                public String ver;
                public contentObj content;

        }
        public static class deviceObj {
                public String dpid;
                public String id;
                public String mac;
                public String ip;
                public String ua;
                public String make;
                public String model;
                public String os;
                public String osv;
                public int carrier;
                public int connectiontype;
                public int h;
                public int w;
                public int devicetype;
        }

        public static class siteObj {


        }
        public static class userObj {
                public String id;

        }
        public static class impObj {
                public String id;
                public bannerObj banner;
                public videoObj video;
                public String tagid;
                /**
                 * Stored as a float, so values keep only about seven significant decimal digits.
                 */
                public float bidfloor;

        }
        public static class contentObj {


        }

        public static class bannerObj {
                public int w;
                public int h;
                public ArrayList<String> mimes;
                public int pos;
                public extObj ext;
        }

        public static class videoObj {
                public ArrayList<String> mimes;
                public int linearity;
                public int minduration;
                public int maxduration;
                public int pos;
                public int w;
                public int h;
                public extObj ext;
        }

        /**
         * This is a distinct type from the extObj nested in the response model, and both banner
         * and video here point to it.
         */
        public static class extObj {

        }


}
