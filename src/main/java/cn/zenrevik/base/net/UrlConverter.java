package cn.zenrevik.base.net;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigFacade;

/**
 * Routes a download address through the URL translator that AIDLRemoteInterface.setTranslatorUrl
 * stores in the player process, while setUseurlTranslator has it on: the translator for the
 * address's scheme is put in front of the address. Otherwise the address is returned as it is.
 */
public class UrlConverter {
    public static String convert(String url) {
        if (TextUtils.isEmpty(url) || !ConfigFacade.getBoolean("", "use_url_translator", false)) {
            return url;
        }
        String key = url.startsWith("https:") ? "translator_url_https" : "translator_url";
        String translator = ConfigFacade.getString("", key, "");
        return TextUtils.isEmpty(translator) ? url : translator + url;
    }
}
