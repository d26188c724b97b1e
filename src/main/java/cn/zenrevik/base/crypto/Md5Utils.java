package cn.zenrevik.base.crypto;

import app.device.DeviceIds;

/**
 * MD5 as lower-case hex; the digest itself is DeviceIds.md5.
 */
public class Md5Utils extends DeviceIds {

    public static String encode(String s) {
        return md5(s);
    }
}
