/*
 * Holds an ad bid reply: a request id, a bid id and a list of seat bids, each holding a list of
 * bids whose ext object carries two string lists and a landing value. The nested types are inner,
 * not static, so creating one with new needs an enclosing instance, as in outer.new bidObj().
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class ADResponseModel {

        /**
         #标识请求唯一标识

         */
        public String id;
        /**
         #bid数组，一个元素代表针对特定imp对象的一次竞价
         针对RequestObject中Imp的具体竞价信息封装在一个数组中
         */
        public ArrayList<seatbidObj> seatbid;
        /**
         *#广告系统生成的唯一Id
         */
        public String bidid;

        /**
         * Several of these can sit in seatbid, each with its own bid list.
         */
        public class seatbidObj{
                public ArrayList<bidObj> bid;
        }
        public class bidObj{
                /**
                 #对应请求中ortb请求的id，标识一次bid的唯一性，impid一致的bid意味着只能选其中一个bid
                 */
                public String id;
                /**
                #一个数字，与获取的物品成单位从属。bid金额的单价
                 */
                public float price;
                /**
                 #通知获胜的URL
                 */
                public String nurl;


                /**
                 #源码
                 */
                public String adm;
                /**
                 #对应RequestObject里的impid，来建立自己的bid和对应的impid的请求;
                 */
                public String impid;
                /**
                 #广告系统生成的唯一Id
                 */
                public String crid;
                /**
                 #交易的IDid，这是交换和广告系统之间约好的id来作为当前这次竞价的标识
                 */
                public String dealid;
                /**
                 #视屏源码时间，单位秒
                 */
                public int duration;
                /**
                 * Refers to this class's own extObj, not the request model's type with the same
                 * simple name.
                 */
                public extObj ext;
        }

        public class extObj{
                /**
                 #mm监测
                 */
                public ArrayList<String> cm;
                /**
                 #pm监测
                 */
                public ArrayList<String> pm;

                /**
                 #ldp相关
                 */
                public String ldp;


        }




}
