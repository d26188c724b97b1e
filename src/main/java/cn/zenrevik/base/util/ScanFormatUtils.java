package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.config.ConfigFacade;

/**
 * File formats the local scan accepts beyond the player's own, from the setting "scan" /
 * "extra_formats" (extensions separated by commas; none by default).
 */
public final class ScanFormatUtils {
    private ScanFormatUtils() {
    }

    public static List<String> getExtraFormats() {
        List<String> formats = new ArrayList<String>();
        for (String format : ConfigFacade.getString("scan", "extra_formats", "").split(",")) {
            if (!TextUtils.isEmpty(format.trim())) {
                formats.add(format.trim().toLowerCase());
            }
        }
        return formats;
    }
}
