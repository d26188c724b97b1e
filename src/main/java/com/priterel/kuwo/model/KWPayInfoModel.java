/*
 * Wraps status fields around a background value, a notice and a list of priced items. Prices,
 * original prices and discounts are strings, so arithmetic on them needs parsing first.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class KWPayInfoModel {

    public int code;
    public String msg;
    public kwgoodsData data;
    public int expire;
    public int cost;


    public class kwgoodsData {

        public String kw_bkg;
        public String p_notice;
        public ArrayList<kwPAYItem> kwlist;

    }

    public class kwPAYItem {

        public String p_id;
        public String p_price;
        public String p_name;
        public String p_desc;
        public String p_oriprice;
        public String p_discount;
    }
}
