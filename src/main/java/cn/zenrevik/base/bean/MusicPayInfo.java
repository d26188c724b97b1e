/*
 * Serializable data holder for a song's payment details: Rule price entries and Rec records, each
 * keyed by a pid with a price, plus a pay tag, ids and display fields. It has no methods, and
 * callers set and read its public fields directly.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

public class MusicPayInfo implements Serializable {

    public static final long serialVersionUID = 6793157937638073170L;
    public static class Rule implements Serializable {
        public static final long serialVersionUID = 4812206990540052039L;
        public String pid;

        public double price;
    }

    public static class Rec implements Serializable {

        public static final long serialVersionUID = -5957092069864207663L;

        public String pid;

        public long rtime;

        public String action;

        public double price;
    }

    public List<Rec> recs;

    public List<Rule> rules;

    public long payTag;

    public long rid;

    public long rpid;

    public String rpname;

    public String rpartist;

    public String rpalbum;

    public boolean isNewPay;

    public int isshowtype;
}
