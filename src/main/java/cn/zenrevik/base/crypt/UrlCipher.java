/*
 * Turns a stored Base64 play address back into UTF-8 text.
 */
package cn.zenrevik.base.crypt;

import cn.zenrevik.base.codec.Base64Encoder;

/**
 * 还原Video.extra中保存的播放地址(Base64)，失败时返回fallback
 */
public class UrlCipher {

    public static String decrypt(String extra, String fallback) {
        try {
            // Any exception while decoding yields fallback.
            return new String(Base64Encoder.decode(extra), "UTF-8");
        } catch (Exception e) {
            return fallback;
        }
    }
}
