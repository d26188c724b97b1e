/*
 * Both methods wrap an unshown Base64Encoder call so that any exception turns into null or a
 * caller-given fallback instead of reaching the caller.
 */
package cn.zenrevik.base.crypt;

import cn.zenrevik.base.codec.Base64Encoder;

/**
 * 视频接口的数据编码：响应体是以token为密钥逐字节异或后的Base64；
 * 视频地址以Base64形式保存在Video.extra中，播放时由UrlCipher还原
 */
public class CryptUtils {

    /**
     * 无法解码时返回null
     */
    public static String decrypt(String data, String key) {
        try {
            // A null key is passed on as an empty string.
            return Base64Encoder.decode(data, "UTF-8", key == null ? "" : key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把接口返回的播放地址转成extra的保存形式，失败时返回fallback
     */
    public static String convertUrl(String url, String fallback) {
        try {
            // A null url throws inside the try and so also yields fallback.
            return Base64Encoder.encode(url.getBytes("UTF-8"));
        } catch (Exception e) {
            return fallback;
        }
    }
}
