/*
 * Bundles a song-activity report: the song's sid and name plus device, platform, brand, MAC, log
 * type, IP, version, device info and user strings, each set once by the constructor.
 */
package com.priterel.kuwo.model;

public class SongActivityReportModel {

    public String sid;
    public String songname;
    public String deviceid;
    public String platid;
    public String brandid;
    public String mac;
    public String logtype;
    public String version;
    public String device_ip;
    public String device_info;
    public String userid;

    /**
     * Parameter order differs from field order: device_ip comes before version here, so callers
     * must pass them in that order.
     */
    public SongActivityReportModel(String sid, String songname,
                                   String deviceid, String platid, String brandid, String mac, String logtype, String device_ip, String version, String device_info, String userid) {
        this.sid = sid;
        this.songname = songname;
        this.deviceid = deviceid;
        this.platid = platid;
        this.brandid = brandid;
        this.mac = mac;
        this.logtype = logtype;
        this.device_ip = device_ip;
        this.version = version;
        this.device_info = device_info;
        this.userid = userid;
    }
}
