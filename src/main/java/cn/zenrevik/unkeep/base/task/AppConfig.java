/*
 * A process-wide static holder for the channel, device id and token, read and written through
 * unsynchronized static accessors. These three stay null until their setters run. fallback starts
 * empty and has no setter.
 */
package cn.zenrevik.unkeep.base.task;

public class AppConfig {
    private static String channel, deviceId, token;
    private static String fallback = "";

    public static String getFallback() {
        return fallback;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getToken() {
        return token;
    }

    public static void setChannel(String channel) {
        AppConfig.channel = channel;
    }

    public static void setDeviceId(String deviceId) {
        AppConfig.deviceId = deviceId;
    }

    public static void setToken(String token) {
        AppConfig.token = token;
    }
}
