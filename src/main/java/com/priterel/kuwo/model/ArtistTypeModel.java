/*
 * Wraps a code, message, cost and expire value around a plain list of strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class ArtistTypeModel {

    public int code;
    public String msg;
    public int cost;
    public int expire;
    public ArtistType data;

    public class ArtistType {
        public ArrayList<String> datalist;

    }
}
