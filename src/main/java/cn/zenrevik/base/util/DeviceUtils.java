package cn.zenrevik.base.util;

/**
 * The name PlayControlImpl uses for the device facts kept by DeviceUtils2 (totalMemory).
 */
public class DeviceUtils extends DeviceUtils2 {
}
