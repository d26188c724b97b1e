package com.priterel.kuwo.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.device.DeviceIds;
import cn.zenrevik.base.util.DeviceUtils2;

/**
 * Device facts for API calls, ads and layout. Ids come from DeviceIds (MAC based) and fall back to
 * the SDK's stored ids in DeviceUtils2.
 */
public class DeviceUtils {

    public static String getUniqueDeviceId(Context context) {
        String id = DeviceIds.getDeviceId();
        return TextUtils.isEmpty(id) ? DeviceUtils2.getDeviceId() : id;
    }

    public static String getMacAddress(Context context) {
        String mac = DeviceIds.getDeviceMac();
        return TextUtils.isEmpty(mac) ? DeviceUtils2.macAddress : mac;
    }

    public static String getDeviceId(Activity activity) {
        return DeviceUtils2.getDeviceId();
    }

    public static String getDpid(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The SIM operator as its MCC+MNC number, 0 when there is none.
     */
    public static int getCarrier(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return !TextUtils.isEmpty(operator) && TextUtils.isDigitsOnly(operator) ? Integer.parseInt(operator) : 0;
    }

    /**
     * 0 unknown, 1 ethernet, 2 wifi, 3 mobile.
     */
    public static int getConnectionType(Activity activity) {
        NetworkInfo info = getActiveNetwork(activity);
        if (info == null) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 3;
            default:
                return 0;
        }
    }

    public static String getMake() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getScreenWidth(Activity activity) {
        return String.valueOf(getMetrics(activity).widthPixels);
    }

    public static String getScreenHeight(Context context) {
        return String.valueOf(getMetrics(context).heightPixels);
    }

    /**
     * "ACCESS_TYPE_ERROR" without a connected network, otherwise ACCESS_TYPE_ and the network type.
     */
    public static String getAccessType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "ACCESS_TYPE_ERROR";
        }
        return "ACCESS_TYPE_" + info.getTypeName().toUpperCase();
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    /**
     * Measures the screen: modeType is its height in pixels (540, 720 or more).
     */
    public static class getDisplayPixels {
        public int modeType;

        public getDisplayPixels(Activity activity) {
            modeType = getMetrics(activity).heightPixels;
        }
    }
}
