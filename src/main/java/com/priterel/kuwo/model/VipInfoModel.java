/*
 * Holds a membership info response: under data sit a background string, a notice and a list of pay
 * items, each with an id, name, mark and price as strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class VipInfoModel {
    public int code;
    public int expire;
    public int cost;
    public VipData data;
    public String msg;

    public class VipData {
        public String p_bkg;
        public String p_notice;
        public ArrayList<PayItem> datalist;
    }

    public class PayItem {
        public String p_id;
        public String p_name;
        public String p_mark;
        public String p_price;
    }
}
