package app.device;

import android.os.SystemProperties;

/**
 * What kind of device this is, as the TV and box builds tell it in their system properties; -1
 * where a build doesn't say.
 */
public class DeviceProps {

    public static boolean isTv() {
        return SystemProperties.get("ro.build.characteristics").contains("tv");
    }

    public static int getModelType() {
        return SystemProperties.getInt("ro.boot.model_type", -1);
    }

    public static int getProduct() {
        return SystemProperties.getInt("ro.boot.product_id", -1);
    }

    public static int getChipType() {
        return SystemProperties.getInt("ro.boot.chiptype", -1);
    }
}
