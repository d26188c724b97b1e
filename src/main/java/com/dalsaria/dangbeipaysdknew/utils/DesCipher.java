/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, carrying the ciphertext as
 * Base64 through Base64Coder. encrypt and decrypt build the key and cipher the same way from their
 * key argument. encryptText and decryptText are string wrappers that convert to and from bytes
 * with the platform default charset. Failures are logged through PayLogUtils and come back as an
 * empty string or null, not as an exception.
 */
package com.dalsaria.dangbeipaysdknew.utils;

import com.dalsaria.dangbeipaysdknew.http.PayLogUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

	public static String encryptText(String enText) {
		return encrypt("", enText.getBytes());
	}

	/**
	 * Any exception during key setup, cipher setup or encryption is printed, logged and turned
	 * into an empty string.
	 */
	public static String encrypt(String keyInput, byte[] bs) {
		try {
			DESKeySpec desKey = new DESKeySpec(keyInput.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec("".getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, securekey, ivSpec);
			byte[] out = cipher.doFinal(bs);

			return Base64Coder.encode(out);
		} catch (Exception e) {
			e.printStackTrace();
			PayLogUtils.a("encode Exception : " + e.toString());
			return "";
		}
	}

	/**
	 * If decrypt fails it returns null, new String then throws, and the empty catch leaves result
	 * as "", so callers never see an exception.
	 */
	public static String decryptText(String deText) {
		String result = "";
		byte[] de = null;
		try {
			if (System.getProperty("os.name") != null
					&& (System.getProperty("os.name").equalsIgnoreCase("sunos")
							|| System.getProperty("os.name").equalsIgnoreCase(
									"linux"))) {
				de = decrypt("", Base64Coder.decode(deText));
			} else {
				de = decrypt("", Base64Coder.decode(deText));
			}
			result = new String(de);
		} catch (Exception e) {
		}
		return result;
	}

	public static byte[] decrypt(String keyInput, byte[] bs) {
		byte[] out = null;
		try {
			SecureRandom sr = new SecureRandom();

			DESKeySpec desKey = new DESKeySpec(keyInput.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec("".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, securekey, ivSpec);

			out = cipher.doFinal(bs);
		} catch (Exception e) {
			e.printStackTrace();
			PayLogUtils.a("decode Exception : " + e.toString());
			return null;
		}
		return out;
	}
}
