/*
 * Holds a status, a message and a top-level list of id and name pairs.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class RecordNewStyleModel {


    public String msg;
    public int status;
    public ArrayList<NewStyle> data;

    public class NewStyle {
        public String sid;
        public String name;

    }
}
