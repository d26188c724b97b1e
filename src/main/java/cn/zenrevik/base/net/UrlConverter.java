package cn.zenrevik.base.net;

import android.text.TextUtils;

import cn.zenrevik.base.util.MultiProcessSp;

/**
 * Routes a download address through the URL translator that AIDLRemoteInterface.setTranslatorUrl
 * stores, while setUseurlTranslator has it on: the translator for the address's scheme is put in
 * front of the address. Otherwise the address is returned as it is.
 */
public class UrlConverter {
    public static String convert(String url) {
        if (TextUtils.isEmpty(url) || !MultiProcessSp.getBoolPref("", "use_url_translator", false)) {
            return url;
        }
        String key = url.startsWith("https:") ? "translator_url_https" : "translator_url";
        String translator = MultiProcessSp.getStringPref("", key, "");
        return TextUtils.isEmpty(translator) ? url : translator + url;
    }
}
