package com.priterel.kuwo.model;

/**
 * No constructor; callers assign plat, accesskey and aid directly.
 */
public class ReqAlbumInfoModel {

    /**
     *  参数名           类型            说明
     accesskey         string           密钥
     plat              string           平台类型
     aid               string           唱片id
     */

    public String plat;
    public String accesskey;
    public String aid;
}
