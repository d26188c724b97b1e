/*
 * Bundles a played-song report: song id, duration, total time and name, together with the shared
 * device, platform, log type, IP, version and user strings, all set by the constructor.
 */
package com.priterel.kuwo.model;

public class SongReportModel {

    public String songid;
    public String duration;
    public String totaltime;
    public String songname;
    public String deviceid;
    public String platid;
    public String brandid;
    public String mac;
    public String logtype;
    public String device_ip;
    public String version;
    public String device_info;
    public String userid;

    /**
     * duration and totaltime are stored as the strings given, with no unit conversion; device_ip
     * precedes version, and brandid is the seventh argument even though it is assigned late.
     */
    public SongReportModel(String songid, String duration, String totaltime, String songname,
                           String deviceid, String platid, String brandid, String mac, String logtype, String device_ip, String version, String device_info, String userid) {
        this.songid = songid;
        this.duration = duration;
        this.totaltime = totaltime;
        this.songname = songname;
        this.deviceid = deviceid;
        this.platid = platid;
        this.mac = mac;
        this.logtype = logtype;
        this.device_ip = device_ip;
        this.version = version;
        this.brandid = brandid;
        this.device_info = device_info;
        this.userid = userid;
    }


}
