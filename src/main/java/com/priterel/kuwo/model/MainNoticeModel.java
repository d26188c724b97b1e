package com.priterel.kuwo.model;

import java.util.ArrayList;

public class MainNoticeModel {

    /**
     * islogin : 0需登录才可跳转，1无需登陆
     * vid : 会员展示数据值 0为全部，类别:music,movie,artist,album,user,sport
     * showtimes : 展示次数  1表示展示1次， 2表示展示2次
     * free_albums : 为免费专辑md5值
     * code : 0标识会员 1标识非会员
     */

    public int code;
    public String msg;
    public int cost;
    public int expire;
    public Noticedata data;

    public class Noticedata {
        public String noticeid;
        public String title;
        public String imgurl;
        public String intenttype;
        public String intentvalue;
        /**
         * islogin, vid and showtimes are strings, so the codes above arrive as text, e.g. "1".
         */
        public String islogin;
        public String vid;
        public String showtimes;
        /**
         * free_albums is null when the response omits it.
         */
        public ArrayList<String> free_albums;
    }
}
