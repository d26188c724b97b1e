/*
 * Describes a video recommendation browse event: user and device, display and client status,
 * recommendation type, platform, brand and version, plus a list of VideoRecData entries for the
 * items shown. The constructor stores the list reference it receives, so later changes made by the
 * caller show up here.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class VideoBrowseModel {
    public String userid;
    public String devid;
    public ArrayList<VideoRecData> data;
    public String rec_type;
    public String brandid;
    public String display;
    public String version;
    public String client_status;
    public String platformid;

    /**
     * deviceId lands in devid and status in client_status; the argument order differs from the
     * field order.
     */
    public VideoBrowseModel(String userid, String deviceId, String display, String status, ArrayList<VideoRecData> data, String rec_type, String platformid, String brandid, String version) {
        this.userid = userid;
        this.devid = deviceId;
        this.display = display;
        this.client_status = status;
        this.data = data;
        this.rec_type = rec_type;
        this.platformid = platformid;
        this.brandid = brandid;
        this.version = version;
    }

    public static class VideoRecData {
        public String vid;
        public String position;
        public String typename;
        public String imgurl;
        public String rec_class;

        /**
         * classType becomes rec_class; position, like every other value here, is kept as a string.
         */
        public VideoRecData(String vid, String position, String typename, String imgurl, String classType) {
            this.vid = vid;
            this.position = position;
            this.typename = typename;
            this.imgurl = imgurl;
            this.rec_class = classType;
        }
    }
}
