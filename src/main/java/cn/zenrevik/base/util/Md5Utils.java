package cn.zenrevik.base.util;

import app.device.DeviceIds;

/**
 * MD5 as lower-case hex; the digest itself is DeviceIds.md5.
 */
public class Md5Utils extends DeviceIds {
}
