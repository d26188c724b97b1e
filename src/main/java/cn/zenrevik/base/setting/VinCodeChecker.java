package cn.zenrevik.base.setting;

import android.text.TextUtils;

import cn.zenrevik.base.util.DeviceUtils2;

/**
 * The gate in front of playback: valid only while DeviceUtils2 holds a VIN from the device
 * (App.getCarVinCode() or appconfig/kuwo_vincode), the same check as App.isSetCarVinCode().
 */
public class VinCodeChecker {
    public static boolean isValid() {
        return !TextUtils.isEmpty(DeviceUtils2.getVinCode());
    }
}
