/*
 * Converts bytes to and from standard Base64 text, using the A-Z, a-z, 0-9, + and / alphabet with
 * '=' padding; the lookup tables are built once in the static block. Data can be XORed byte by
 * byte with a repeating key before encoding or after decoding. Because XOR undoes itself, decode
 * with the same key reverses encodeWithKey. When a key is given, encodeCharsWithKey changes the
 * caller's array in place.
 */
package cn.zenrevik.base.codec;

import java.io.UnsupportedEncodingException;

/**
 * Base64编解码，可选用密钥对数据逐字节循环异或
 */

public final class Base64Encoder {
	public static char[] encodeTable;

	public static byte[] decodeTable;

	static {
		encodeTable = new char[64];
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			encodeTable[i++] = c;

		for (char c2 = 'a'; c2 <= 'z'; c2++)
			encodeTable[i++] = c2;

		for (char c4 = '0'; c4 <= '9'; c4++)
			encodeTable[i++] = c4;

		encodeTable[i++] = '+';
		encodeTable[i++] = '/';
		// Only 7-bit characters are indexed. Every slot outside the alphabet stays -1 so that
		// decodeChars can reject it.
		decodeTable = new byte[128];
		for (i = 0; i < decodeTable.length; i++)
			decodeTable[i] = -1;

		for (i = 0; i < 64; i++)
			decodeTable[encodeTable[i]] = (byte) i;

	}

	public static String encode(String s) {
		return encode(s.getBytes());
	}

	public static String encode(byte[] abyte0) {
		return new String(encodeChars(abyte0, abyte0.length));
	}
	public static String encodeWithKey(String stringToBeEncoded, String encode, String key){
		String rst = "";
		try {
			// Any failure, such as an unknown charset name, is swallowed and the result is the
			// empty string.
			rst = new String(encodeCharsWithKey(stringToBeEncoded.getBytes(encode), stringToBeEncoded.getBytes(encode).length, key));
		} catch (Exception e) {
		}
		return rst;
	}
	public static char[] encodeChars(byte[] abyte0, int i) {
		return encodeCharsWithKey(abyte0, i, null);
	}
	public static char[] encodeCharsWithKey(byte[] abyte0, int i, String key) {
		if(key != null && !key.equals("")){
			byte[] keys = key.getBytes();
			int index = 0;
			while(index < abyte0.length){
				// The key repeats across the data: with a 2-byte key, data bytes 0, 1, 2 and 3 are
				// XORed with key bytes 0, 1, 0 and 1.
				for(int i1 = 0; i1 < keys.length && index < abyte0.length; i1++, index++){
					abyte0[index] = (byte)(abyte0[index] ^ keys[i1]);
				}
			}
		}
		// 不含补位'='的有效字符数
		int dataLen = (i * 4 + 2) / 3;
		// The output is rounded up to whole 4-character groups. For 4 input bytes, dataLen is 6
		// and the array holds 8 characters, so the last two slots become '='.
		char[] ac = new char[((i + 2) / 3) * 4];
		int in = 0;
		int out = 0;
		while (in < i) {
			int b0 = abyte0[in++] & 0xff;
			// Missing trailing bytes count as 0, and the dataLen checks below turn their output
			// positions into padding.
			int b1 = in < i ? abyte0[in++] & 0xff : 0;
			int b2 = in < i ? abyte0[in++] & 0xff : 0;
			int o0 = b0 >>> 2;
			int o1 = (b0 & 3) << 4 | b1 >>> 4;
			int o2 = (b1 & 0xf) << 2 | b2 >>> 6;
			int o3 = b2 & 0x3f;
			ac[out++] = encodeTable[o0];
			ac[out++] = encodeTable[o1];
			ac[out] = out < dataLen ? encodeTable[o2] : '=';
			out++;
			ac[out] = out < dataLen ? encodeTable[o3] : '=';
			out++;
		}
		return ac;
	}

	public static String decode(String base64String, String encode, String key) {
		byte[] ab = decodeChars(base64String.toCharArray());
		byte[] keys = key.getBytes();
		int index = 0;
		// An empty key skips the XOR step. The key must not be null, because getBytes is called on
		// it.
		while(keys.length > 0 && index < ab.length){
			for(int i1 = 0; i1 < keys.length && index < ab.length; i1++, index++){
				ab[index] = (byte)(ab[index] ^ keys[i1]);
			}
		}
		try {
			// A null charset decodes with the platform default, and an unsupported charset name
			// returns null.
			return encode == null ? new String(ab) : new String(ab, encode);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}
	public static byte[] decode(String s) {
		return decodeChars(s.toCharArray());
	}

	public static byte[] decodeChars(char[] ac) {
		int i = ac.length;
		if (i % 4 != 0)
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		while (i > 0 && ac[i - 1] == '=')
			i--;
		// Trailing '=' characters are removed first so the output size is exact: "QQ==" leaves 2
		// characters, giving 2*3/4 = 1 byte.
		int j = (i * 3) / 4;
		byte[] abyte0 = new byte[j];
		int k = 0;
		int l = 0;
		while (k < i) {
			char c = ac[k++];
			char c1 = ac[k++];
			// A short final group is filled with 'A' (value 0), and the l < j checks below keep
			// its extra bytes out of the result.
			char c2 = k >= i ? 'A' : ac[k++];
			char c3 = k >= i ? 'A' : ac[k++];
			// This check comes before the table lookup because decodeTable has only 128 entries.
			if (c > '\177' || c1 > '\177' || c2 > '\177' || c3 > '\177')
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			byte byte0 = decodeTable[c];
			byte byte1 = decodeTable[c1];
			byte byte2 = decodeTable[c2];
			byte byte3 = decodeTable[c3];
			if (byte0 < 0 || byte1 < 0 || byte2 < 0 || byte3 < 0)
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			int i1 = byte0 << 2 | byte1 >>> 4;
			int j1 = (byte1 & 0xf) << 4 | byte2 >>> 2 & 0xf;
			int k1 = (byte2 & 3) << 6 | byte3;
			abyte0[l++] = (byte) i1;
			if (l < j)
				abyte0[l++] = (byte) j1;
			if (l < j)
				abyte0[l++] = (byte) k1;
		}
		return abyte0;
	}
}
