/*
 * Bundles a video play report: video id, duration, total time, topic, position and name, together
 * with the shared device, IP, version and user strings. The two constructors differ only in
 * whether a topic id is passed.
 */
package com.priterel.kuwo.model;

public class VideoReportModel {

    public String videoid;
    public String topicid;
    public String duration;
    public String totaltime;
    public String topicname;
    public String position;
    public String deviceid;
    public String platid;
    public String brandid;
    public String mac;
    public String logtype;
    public String videoname;
    public String version;
    public String device_ip;
    public String device_info;
    public String userid;

    /**
     * Overload without topicid: the topicid field stays null, so reports built this way carry no
     * topic id.
     */
    public VideoReportModel(String videoid, String duration, String totaltime, String topicname,String position,
                            String deviceid, String platid, String brandid, String mac, String logtype, String videoname, String device_ip, String version, String device_info, String userid) {
        this.videoid = videoid;
        this.duration = duration;
        this.totaltime = totaltime;
        this.topicname = topicname;
        this.position = position;
        this.deviceid = deviceid;
        this.platid = platid;
        this.brandid = brandid;
        this.mac = mac;
        this.logtype = logtype;
        this.videoname = videoname;
        this.device_ip = device_ip;
        this.version = version;
        this.device_info = device_info;
        this.userid = userid;
    }

    /**
     * Takes topicid between totaltime and topicname. Both overloads accept only Strings, so the
     * argument count alone picks one: 16 strings reach this one and 15 the other, and swapping
     * neighbouring strings still compiles.
     */
    public VideoReportModel(String videoid, String duration, String totaltime, String topicid,String topicname, String position,
                            String deviceid, String platid, String brandid, String mac, String logtype, String videoname, String device_ip, String version, String device_info, String userid) {
        this.videoid = videoid;
        this.topicid = topicid;
        this.duration = duration;
        this.totaltime = totaltime;
        this.topicname = topicname;
        this.position = position;
        this.deviceid = deviceid;
        this.platid = platid;
        this.brandid = brandid;
        this.mac = mac;
        this.logtype = logtype;
        this.videoname = videoname;
        this.device_ip = device_ip;
        this.version = version;
        this.device_info = device_info;
        this.userid = userid;
    }
}
