/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes it back. The static
 * initializer fills the 64-character alphabet and a 128-entry reverse table before any method can
 * run. encode delegates to encodeXor with no key, and decode(String) delegates to decode(char[]).
 */
package cn.zenrevik.base.util.base64;

public final class Base64Codec {
	public static char[] alphabet;
	public static byte[] decodeTable;

	public static char[] encode(byte[] bys, int len) {
		return encodeXor(bys, len, null);
	}
	
	// XORs the input in place with the key bytes (repeated) before encoding.
	public static char[] encodeXor(byte[] bys, int len, String xor) {
		if(xor != null && !xor.equals("")){
			byte[] _xor = xor.getBytes();
			int i_xor=0;
			for(int i_src=0;i_src<bys.length;){
				for(i_xor=0;i_xor<_xor.length && i_src<bys.length;i_xor++,i_src++){
					bys[i_src] ^= _xor[i_xor];
				}
			}
		}
		// This is the number of non-padding output characters, ceil(len*4/3). For len 1 it is 2,
		// so the last two of four chars become '='; len 2 gives 3 and one '='; len 3 gives 4 and
		// no padding.
		int lastHex = (len * 4 + 2) / 3;
		char[] cs = new char[(len + 2) / 3 * 4];
		int srcIndex = 0, destIndex = 0;
		while (srcIndex < len) {
			int b0 = bys[srcIndex++] & 0xff;
			// Missing trailing bytes read as 0, so a short final group still splits into four
			// 6-bit values.
			int b1 = srcIndex < len ? bys[srcIndex++] & 0xff : 0;
			int b2 = srcIndex < len ? bys[srcIndex++] & 0xff : 0;
			int bits1 = b0 >>> 2;
			int bits2 = ((b0 & 0x03) << 4) | (b1 >>> 4);
			int bits3 = ((b1 & 0x0f) << 2) | (b2 >>> 6);
			int bits4 = b2 & 0x3f;
			cs[destIndex++] = alphabet[bits1];
			cs[destIndex++] = alphabet[bits2];
			cs[destIndex] = destIndex < lastHex ? alphabet[bits3] : '=';
			destIndex++;
			cs[destIndex] = destIndex < lastHex ? alphabet[bits4] : '=';
			destIndex++;
		}
		return cs;
	}

	public static byte[] decode(String s) {
		return decode(s.toCharArray());
	}

	public static byte[] decode(char[] cs) {
		int len = cs.length;
		if (len % 4 != 0)
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		// Padding is stripped so the allocation below is exact: "QQ==" leaves len 2 and allocates
		// 2*3/4 = 1 byte.
		while (len > 0 && cs[len - 1] == '=')
			len--;
		byte[] bys = new byte[(len * 3) / 4];
		int srcIndex = 0, destIndex = 0;
		while (srcIndex < len) {
			int c0 = cs[srcIndex++];
			int c1 = cs[srcIndex++];
			// Absent characters become 'A', which maps to 0 and so adds no bits.
			int c2 = srcIndex < len ? cs[srcIndex++] : 'A';
			int c3 = srcIndex < len ? cs[srcIndex++] : 'A';
			// This check runs before the lookup because decodeTable has only 128 entries.
			if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127)
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			int b0 = decodeTable[c0];
			int b1 = decodeTable[c1];
			int b2 = decodeTable[c2];
			int b3 = decodeTable[c3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			int bits1 = b0 << 2 | b1 >>> 4;
			bys[destIndex++] = (byte) bits1;
			// Writing stops once the array is full, so a padded final group yields only one or two
			// bytes.
			if (destIndex < bys.length) {
				int bits2 = (b1 & 0x0f) << 4 | b2 >>> 2;
				bys[destIndex++] = (byte) bits2;
				if (destIndex < bys.length) {
					int bits3 = (b2 & 0x3) << 6 | b3;
					bys[destIndex++] = (byte) bits3;
				}
			}
		}
		return bys;
	}

	static {
		alphabet = new char[64];
		int i = 0, j = 'A';
		while (j <= 'Z')
			alphabet[i++] = (char) j++;
		j = 'a';
		while (j <= 'z')
			alphabet[i++] = (char) j++;
		j = '0';
		while (j <= '9')
			alphabet[i++] = (char) j++;
		alphabet[i++] = '+';
		alphabet[i++] = '/';
		// Every ASCII code outside the alphabet maps to -1, which decode rejects.
		decodeTable = new byte[128];
		for (j = 0; j < decodeTable.length; j++)
			decodeTable[j] = -1;
		for (i = 0; i < 64; i++)
			decodeTable[alphabet[i]] = (byte) i;
	}
}
