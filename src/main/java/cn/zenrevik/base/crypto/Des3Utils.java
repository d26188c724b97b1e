/*
 * A body goes through decode first, since decrypt takes the raw bytes that Base64 decoding
 * produces.
 */
package cn.zenrevik.base.crypto;

import cn.zenrevik.base.codec.Base64Encoder;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)解密；密钥按字节补0或截断到24字节。响应体为Base64文本
 */
public class Des3Utils {

    public static byte[] decode(String base64) {
        return Base64Encoder.decode(base64);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // copyOf pads with zero bytes or truncates: a 16-byte key gets eight zeros appended, and a
        // null key throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
        return cipher.doFinal(data);
    }
}
