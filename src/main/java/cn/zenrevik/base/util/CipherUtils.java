/*
 * Decrypts an encoded string into text. The single-argument form uses the process short id from
 * DeviceUtils2 as the password. The two-argument form first decodes the text with StringCodec,
 * then passes the bytes to CipherCore.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.crypto.CipherCore;
import cn.zenrevik.base.util.crypto.StringCodec;

public class CipherUtils {
    /**
     * 解密，返回字符串；密钥使用 shortId
     */
    public static String decrypt(String content) {
        // getShortId creates the id on first use. The same password is returned for the rest of
        // the process, and this method depends on that.
        return decrypt(content, DeviceUtils2.getShortId().getBytes());
    }

    /**
     * Returns the decrypted text with surrounding whitespace trimmed. Any failure in decoding or
     * decryption is logged and gives an empty string, never an exception, so callers cannot tell a
     * failure from empty plaintext.
     */
    public static String decrypt(String content, byte[] password) {
        String result = "";
        try {
            // Despite its name, key holds the decoded ciphertext; password is the actual secret.
            byte[] key = StringCodec.decode(content);
            result = new String(CipherCore.decrypt(key, password)).trim();
        } catch (Exception e) {
            KuwoLog.logException(e);
        }
        return result;
    }

}
