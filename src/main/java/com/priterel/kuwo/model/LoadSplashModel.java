/*
 * Wraps status fields around a picture string, an md5 string and an integer id.
 */
package com.priterel.kuwo.model;

public class LoadSplashModel {

    public int code;
    public String msg;
    public SpalshP data;
    public int cost;

    public class SpalshP {

        public String pic;
        public String md5;
        public int res_id;
    }
}
