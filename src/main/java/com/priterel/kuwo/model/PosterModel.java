/*
 * Wraps status fields around a list of entries that each hold only a picture string.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class PosterModel {

    public int code;
    public String msg;
    public PostData data;
    public int expire;
    public int cost;

    public class PostData {
        public ArrayList<Poster> datalist;

    }

    public class Poster {

        public String pic;
    }
}
