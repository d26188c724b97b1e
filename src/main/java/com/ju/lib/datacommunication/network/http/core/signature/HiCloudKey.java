/*
 * Turns the embedded X.509 public key text into an RSA PublicKey and uses it to sign parameters:
 * they are joined in key order, hashed, then encrypted. Both steps wrap any failure in an
 * IllegalStateException, so callers get an unchecked error and never a null result.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * Signs request parameters for the cloud servers: the SHA-256 of "k1=v1&k2=v2..." (keys sorted),
 * RSA-encrypted with the cloud's public key, in Base64.
 */
public class HiCloudKey {
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0M2wlTDkiIzIWJ6YgMsFmqWpoMWVmClG2Jn+4eOEe0kAGMRqd13KakupbdlElFJe80H7Mfd0a9YfueSzs8WsaKq0F6NEY/YrPmqGXXHFe1G2S5PahfcO692FM1O8mEbHhzbrsymhE+Hy+fbdbZ7pWapGV2bN7L6ETGaU4xKorMwIDAQAB";

    public static PublicKey getPublicKey() {
        try {
            byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String rsaSignParams(Map<String, String> params, PublicKey key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so {b=2, a=1} joins to "a=1&b=2" whatever
        // order the input map has; a null key makes the TreeMap copy throw, and a null value is
        // appended as the text "null".
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(param.getKey()).append('=').append(param.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(digest), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
