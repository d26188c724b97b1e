/*
 * Bundles eleven string fields describing one usage log entry.
 */
package com.priterel.kuwo.model;

public class PathReportModel {

    public String deviceid;// 设备id
    public String logtype;// ”launch” start为启动软件，switch为切换模块。
    public String position;// 功能id： 1主页面，2 动态界面，3 音乐，4 mv，5热点，6寻找兴趣，7 背景
    public String platid;// 通道id
    public String userid;//会员编号
    public String target;//具体选择编号,
    public String version;
    public String brandid;//机顶盒型号
    public String device_info;//设备型号
    public String mac;//mac地址
    public String device_ip; //ip

    /**
     * Stores each argument in the field of the same name, in order. All eleven are String, so the
     * compiler cannot catch swapped arguments, and no value is checked or defaulted.
     */
    public PathReportModel(String deviceid, String logtype, String position, String platid, String userid, String target, String version, String brandid, String device_info, String mac, String device_ip) {
        this.deviceid = deviceid;
        this.logtype = logtype;
        this.position = position;
        this.platid = platid;
        this.userid = userid;
        this.target = target;
        this.version = version;
        this.brandid = brandid;
        this.device_info = device_info;
        this.mac = mac;
        this.device_ip = device_ip;
    }
}
