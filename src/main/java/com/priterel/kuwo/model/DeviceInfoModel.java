/*
 * Bundles fifteen device description values, all kept as strings, including memory and disk sizes.
 */
package com.priterel.kuwo.model;

public class DeviceInfoModel {
    public String apilevel;
    public String osmodel;
    public String devname;
    public String sn;
    public String imei;
    public String buildboard;
    public String model;
    public String manufacturer;
    public String devicetype;
    public String totalmem;
    public String diskspace;
    public String cpuname;
    public String cpuabi;
    public String carrier;
    public String ua;


    /**
     * Assigns each argument to the field of the same name, in declaration order. All fifteen are
     * String, so the compiler cannot catch two swapped arguments and callers must match this exact
     * order. No value is checked, so nulls pass straight through.
     */
    public DeviceInfoModel(String apilevel, String osmodel, String devname, String sn, String imei, String buildboard, String model, String manufacturer, String devicetype, String totalmem, String diskspace, String cpuname, String cpuabi, String carrier, String ua) {
        this.apilevel = apilevel;
        this.osmodel = osmodel;
        this.devname = devname;
        this.sn = sn;
        this.imei = imei;
        this.buildboard = buildboard;
        this.model = model;
        this.manufacturer = manufacturer;
        this.devicetype = devicetype;
        this.totalmem = totalmem;
        this.diskspace = diskspace;
        this.cpuname = cpuname;
        this.cpuabi = cpuabi;
        this.carrier = carrier;
        this.ua = ua;
    }


}
