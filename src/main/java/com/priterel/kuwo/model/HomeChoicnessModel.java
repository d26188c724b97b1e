package com.priterel.kuwo.model;

import java.util.ArrayList;

public class HomeChoicnessModel {

    public ChoicesData data;

    public int code;
    public String msg;
    public int cost;
    public int expire;


    /**
     * Both lists use ChoicenessBean; admax is kept as a String.
     */
    public class ChoicesData {

        public String admax;
        public ArrayList<ChoicenessBean> onelist;
        public ArrayList<ChoicenessBean> twolist;


    }
    public  class ChoicenessBean{
        /**
         *  v_intent_value : (数据值或URL或ID)
         *  v_islogin : (是否需要登录)0有，1没有
         *  v_pos :（1-N）  显示位
         *  v_pic_layer : (0-1-2) 图标显示样式
         *  v_name : （名字）
         *  v_intent_type :（跳转类型）
         *  v_width :  (长宽)s小 ，m大 ,f全屏（只用于二级）
         *  v_pic_url : (图片url)
         *  v_id :  豆腐块ID
         */

        public String v_intent_value;
        /**
         * v_islogin, v_pos and v_pic_layer are strings, so compare them as text, e.g. "0", not 0.
         */
        public String v_islogin;
        public String v_pos;
        public String v_pic_layer;
        public String v_name;
        public String v_intent_type;
        public String v_width;
        public String v_pic_url;
        public String v_id;
    }
}
