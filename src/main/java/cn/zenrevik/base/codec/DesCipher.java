/*
 * Wraps the JCE DES cipher to encrypt and decrypt byte arrays, with helpers that convert between
 * bytes and lowercase hex so cipher output can be carried as text. encrypt and decrypt build the
 * key the same way from the given bytes, so decrypt reverses encrypt when it is given the same
 * key. All checked JCE exceptions pass through to the caller.
 */
package cn.zenrevik.base.codec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES算法加解密
 * 
 */
public class DesCipher {

	/**
	 * 用DES加密算法加密数据
	 * 
	 * @param src
	 *            要加密的数据
	 * @param key
	 *            密钥
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static byte[] encrypt(byte[] src, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// DESKeySpec uses the first 8 bytes of key and throws InvalidKeyException if fewer than 8
		// are given.
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);

		// The bare "DES" name uses the provider's default mode and padding, which decrypt relies
		// on matching. On the standard JCE provider this is ECB with PKCS5 padding, so the output
		// length is a multiple of 8.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, new SecureRandom());

		return cipher.doFinal(src);
	}

	/**
	 * 将字节数组转为小写Hex字符串
	 * 
	 * @param bytes
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder rstBuf = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			int v = b;
			// Maps a signed byte into 0..255; for example, -1 becomes 255, which is printed as
			// "ff".
			while (v < 0) {
				v += 256;
			}
			// Adds a leading zero to single hex digits (10 gives "0a"), so each byte always takes
			// two characters.
			if (v < 16) {
				rstBuf.append("0");
			}
			rstBuf.append(Integer.toString(v, 16));
		}
		return rstBuf.toString();
	}

	/**
	 * 用DES解密算法解密数据
	 * 
	 * @param src
	 *            要解密的数据
	 * @param key
	 *            密钥
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static byte[] decrypt(byte[] src, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, securekey, new SecureRandom());

		return cipher.doFinal(src);
	}

	/**
	 * 将Hex字符串转为字节数组
	 * 
	 * @param hex
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] chars = hex.getBytes();
		int length = chars.length;
		// Reads two characters per byte, so "0aff" gives {10, -1}. The input must have even length
		// and contain only hex digits; otherwise the String constructor or parseInt throws.
		byte[] rst = new byte[length / 2];
		for (int i = 0; i < length; i += 2) {
			String pair = new String(chars, i, 2);
			rst[i / 2] = (byte) Integer.parseInt(pair, 16);
		}
		return rst;
	}
}
