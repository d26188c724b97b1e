/*
 * Holds a video definition response whose data carries a single v_url string next to code, expire,
 * cost and msg.
 */
package com.priterel.kuwo.model;

public class VideoDefModel {
    public int code;
    public int expire;
    public int cost;
    public DefData data;
    public String msg;

    public class DefData {
        public String v_url;
    }

}
