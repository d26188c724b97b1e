package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.MusicPermissionUtils;

public class MusicPermissionChecker {

    public static final String TAG = "h";

    public static boolean isPlayable(Music music) {
        // In the overseas version, playback is allowed only in test mode.
        if (isOverseasVersion()) {
            if (DeviceUtils2.isTestMode()) {
                KuwoLog.info(TAG, "在国内使用海外版");
                return true;
            }
            return false;
        } else if (isOverseasCopyrightAvailable(music)) {
            KuwoLog.info(TAG, "海外无版权");
            return true;
        } else if (isTargetUser()) {
            KuwoLog.info(TAG, "isTargetUser");
            return false;
        } else if (MusicPermissionUtils.needOverseaPay(music, MusicQuality.FLUENT) || MusicPermissionUtils.needOverseaPayByType(music, MusicQuality.FLUENT)) {
            KuwoLog.info(TAG, "is not free");
            return false;
        }
        return true;
    }

    public static boolean isOverseasVersion() {
        // An empty location id, or any code of 1 or less, counts as overseas. A non-numeric id is
        // logged and counts as not overseas.
        if (TextUtils.isEmpty(CopyRightState.getLocationId())) {
            return true;
        } else {
            try {
                int locationCode = Integer.parseInt(CopyRightState.getLocationId());
                if (locationCode <= 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isOverseasCopyrightAvailable(Music music) {
        try {
            int code = Integer.parseInt(CopyRightState.getLocationId());
            KuwoLog.info(TAG, "code:" + code + " oversea copyright" + music.oversea_copyright);
            // A location code of 1 or less, or a non-numeric id, gives false through this check or
            // through the catch.
            if (code <= 1) {
                return false;
            }
            if (TextUtils.isEmpty(music.oversea_copyright) || "0".equals(music.oversea_copyright)) {
                return true;
            }
            // each hex digit, counted from the end, holds the bits of four location codes
            double loc = code / 4.0;
            // Worked example for code 6. 6/4.0 = 1.5, which rounds up to 2, so the second hex
            // digit from the end is used. With "3A" that digit is 3. Since 6 % 4 = 2, bit index 1
            // is tested, and (3 >> 1) & 1 = 1, so the result is false. With "1A" the bit is 0 and
            // the result is true. Code 4 uses the last digit and bit 3.
            double loc_ceil = Math.ceil(loc);
            // A string too short to hold the needed digit counts as allowed.
            if (loc_ceil > music.oversea_copyright.length()) {
                return true;
            }
            int hex;
            // When loc_ceil is 1, the else branch takes the substring from the last character to
            // the end, which is that single character.
            if (loc_ceil > 1) {
                String targetHex = music.oversea_copyright.substring(music.oversea_copyright.length() - (int) loc_ceil, music.oversea_copyright.length() - (int) loc_ceil + 1);
                hex = Integer.valueOf(targetHex, 16);
            } else {
                String targetHex = music.oversea_copyright.substring(music.oversea_copyright.length() - (int) loc_ceil);
                hex = Integer.valueOf(targetHex, 16);
            }
            if (hex < 0) {
                return false;
            }
            // A digit of 0 means every bit is clear, so any location in that group is allowed. A
            // non-hex character throws and gives false.
            if (hex == 0) {
                return true;
            }

            String binary = Integer.toBinaryString(hex);
            if (TextUtils.isEmpty(binary)) return false;
            int loc_ueful = code % 4;
            if (loc_ueful == 0) loc_ueful = 3;
            else loc_ueful = loc_ueful - 1;
            return !(((hex >> loc_ueful) & 1) != 0);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTargetUser() {
        // True only when the stored value is exactly "1". The default is "0".
        return CopyRightState.getActiveUser().equals("1");
    }

}
