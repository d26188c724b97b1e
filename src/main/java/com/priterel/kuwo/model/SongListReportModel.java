/*
 * Bundles a song-list report: type id, sid and list name plus the same device, platform, brand,
 * MAC, log type, IP, version, device info and user strings as the other report models, set only by
 * the constructor.
 */
package com.priterel.kuwo.model;

public class SongListReportModel {
    public String typeid;
    public String sid;
    public String listname;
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
     * The deviceIP parameter feeds the device_ip field, and the device IP comes before version in
     * the argument list.
     */
    public SongListReportModel(String typeid,String sid, String listname,
                               String deviceid, String platid, String brandid, String mac, String logtype, String deviceIP, String version, String device_info, String userid) {
        this.typeid = typeid;
        this.sid = sid;
        this.listname = listname;
        this.deviceid = deviceid;
        this.platid = platid;
        this.brandid = brandid;
        this.mac = mac;
        this.logtype = logtype;
        this.device_ip = deviceIP;
        this.version = version;
        this.device_info = device_info;
        this.userid = userid;
    }
}
