package cn.zenrevik.base.c;

import app.device.DeviceIds;

/**
 * MD5 as lower-case hex; the digest itself is DeviceIds.md5.
 */
public class Md5Utils extends DeviceIds {
}
