/*
 * Pairs a page count and status fields with a list of topic entries holding id, name, picture and
 * pub strings, with no url field.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class CollectMVTopicModel {

    public int totalpage;
    public int code;
    public CollectMVTopicData data;
    public String msg;
    public int cost;


    public class CollectMVTopicData {
        public ArrayList<CollectMVTopic> mvtopiclist;
    }

    public class CollectMVTopic {

        public String v_t_id;
        public String v_t_name;
        public String v_t_pic;
        public String v_t_pub;
    }

}
