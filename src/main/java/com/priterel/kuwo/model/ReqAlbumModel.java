package com.priterel.kuwo.model;

public class ReqAlbumModel {

    /**
     *  参数名           类型            说明
     accesskey         string           密钥
     plat              string           平台类型
     styleid           string           风格id
     order             string           排序
     sort              string           正序或倒序
     limit             int              数据请求条数
     offset            int              页数码
     */

    public String plat;
    public String accesskey;
    public String styleid;
    public String order;
    public String sort;
    /**
     * limit and offset are held as Strings, e.g. "20" and "0".
     */
    public String limit;
    public String offset;

    /**
     * Seven String parameters in field order; a swapped pair still compiles.
     */
    public ReqAlbumModel(String plat, String accesskey, String styleid, String order, String sort, String limit, String offset) {
        this.plat = plat;
        this.accesskey = accesskey;
        this.styleid = styleid;
        this.order = order;
        this.sort = sort;
        this.limit = limit;
        this.offset = offset;
    }
}
