/*
 * Pairs a page count and status fields with a list of topic entries of id, name, picture, pub and
 * type strings. Both nested classes are inner, so each needs an enclosing instance to construct.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class CollectMp3TopicModel {


    public int totalpage;
    public int code;
    public String msg;
    public int cost;
    public CollectMp3TopicData data;

    public class CollectMp3TopicData {

        public ArrayList<CollectMp3Topic> mp3topiclist;
    }

    public class CollectMp3Topic {
        public String s_t_id;
        public String s_t_name;
        public String s_t_pic;
        public String s_t_pub;
        public String s_t_type;

    }
}
