/*
 * Bundles a topic report: topic id and name plus device, platform, brand, MAC, log type, IP,
 * version, device info and user strings, each set once by the constructor.
 */
package com.priterel.kuwo.model;

public class TopicReportModel {

    public String topicid;
    public String topicname;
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
     * Arguments follow the same order as SongActivityReportModel, with the topic id and name in
     * place of sid and song name.
     */
    public TopicReportModel(String topicid, String topicname,
                            String deviceid, String platid, String brandid, String mac, String logtype, String device_ip, String version, String device_info, String userid) {
        this.topicid = topicid;
        this.topicname = topicname;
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
