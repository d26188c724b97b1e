/*
 * Holds the device, user, location and app fields shared by every stat event and turns them into
 * one pipe-separated log line. Subclasses supply the action name through getActionName and usually
 * extend describe by appending their own "|KEY:value" pairs after this output. Fields are filled
 * through the setters or directly, since all are public. Nothing is validated, and fields left
 * unset still appear in the line.
 */
package cn.zenrevik.base.stat.event;

import cn.zenrevik.base.util.DeviceUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计点基础类
 * 
 * 
 */
public abstract class BaseEvent extends LogRecord {
    /**
     * Shared by all instances and used in describe for both the report time and the birthday.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
    /**
     * 来源
     */
    public String from;
    /**
     * 内容来源
     */
    public String source;

    /**
     * 设备类型
     */
    public String devType;

    /**
     * 设备型号
     */
    public String device;

    /**
     * 操作系统版本
     */
    public String osVersion;

    /**
     * CPU
     */
    public String cpu;

    /**
     * 内存
     */
    public String memory;

    public String rr;

    /**
     * 设备标识码
     */
    public String devId;

    /**
     * 业务数据上报时间戳
     */
    public long time;

    /**
     * 网络类型
     */
    public String netType;
    /**
     * 版本号
     */
    public String version;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 终端 IMEI
     */
    public String imei;

    /**
     * 用户id
     */
    public String user;

    /**
     * MAC地址
     */
    public String macAddr;

    /**
     * IP地址
     */
    public String clientIp;

    /**
     * 随机唯一的设备ID
     */
    public String ranId;

    /**
     * 省份
     */
    public String province;
    /**
     * 城市
     */
    public String city;
    /**
     * 区
     */
    public String district;

    /**
     * 包发布时间
     */
    public String packTime;

    /**
     * These personal fields start as empty strings, -1 and null. An unset username, idNumber or
     * phone therefore prints as an empty value, and an unset sex prints as -1 rather than null.
     */
    public String username = "";
    public int sex = -1;
    public String idNumber = "";
    public Date birthday = null;
    public String phone = "";

    /**
     * @param imei the imei to set
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * 设置内容来源
     * 
     * @param source
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @param from the from to set
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * @param type the devType to set
     */
    public void setDevType(String type) {
        this.devType = type;
    }

    /**
     * @param device the device to set
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * @param rr the rr to set
     */
    public void setRr(String rr) {
        this.rr = rr;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setRanId(String ranId) {
        this.ranId = ranId;
    }

    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }

    @Override
    public String describe() {
        // Builds the fields in a fixed order, each as "|NAME:value"; only the first field, ACT,
        // has no leading pipe. String fields that were never set are appended by StringBuilder as
        // the text "null". An unset time of 0 formats as the epoch instant in the default time
        // zone. For example, an AppEvent with status Start begins "ACT:APP_START|CT:...".
        StringBuilder sb = new StringBuilder();
        // getActionName is abstract here, so a subclass whose action or status field is null
        // throws before anything is returned.
        sb.append("ACT:").append(getActionName());
        sb.append("|CT:").append(DATE_FORMAT.format(new Date(time)));
        sb.append("|FROM:").append(from);
        sb.append("|SRC:").append(source);
        sb.append("|VER:").append(version);
        sb.append("|PACKTIME:").append(packTime);
        sb.append("|PLAT:").append("ar");
        sb.append("|PROD:").append("kwplayertv");
        // Package name and signature come from DeviceUtils2 on every call rather than from fields
        // of this event.
        sb.append("|PACKAGENAME:").append(DeviceUtils2.getPackageName());
        sb.append("|PACKAGESIGN:").append(DeviceUtils2.getSignatureSha1());
        sb.append("|DEVTYPE:").append(devType);
        sb.append("|DEV:").append(device);
        sb.append("|OSV:").append(osVersion);
        sb.append("|CPU:").append(cpu);
        sb.append("|MEM:").append(memory);
        sb.append("|RR:").append(rr);
        sb.append("|IMEI:").append(imei);
        sb.append("|U:").append(user);
        sb.append("|DEVID:").append(devId);
        sb.append("|RANID:").append(ranId);

        sb.append("|USERNAME:").append(username);
        // Birthday is optional: null prints an empty value instead of being formatted.
        sb.append("|BIRTHDAY:").append((birthday == null) ? "" : DATE_FORMAT.format(birthday));
        sb.append("|SEX:").append(sex);
        sb.append("|IDBUNBER:").append(idNumber);
        sb.append("|PHONE:").append(phone);

        sb.append("|NE_TYPE:").append(netType);
        sb.append("|MACADDR:").append(macAddr);
        sb.append("|CIP:").append(clientIp);
        sb.append("|PROVINCE:").append(province);
        sb.append("|CITY:").append(city);
        sb.append("|DISTRICT:").append(district);
        // Location is written as one LOC field, latitude first, then longitude after a semicolon;
        // both are 0.0 when unset.
        sb.append("|LOC:").append(latitude);
        sb.append(";").append(longitude);
        return sb.toString();
    }

    /**
     * 业务数据上报时间戳
     * 
     * @param time
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the ACT value that opens describe's output; each subclass maps its own enum to a
     * fixed string.
     */
    public abstract String getActionName();
}
