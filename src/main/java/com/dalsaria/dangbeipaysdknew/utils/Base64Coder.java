/*
 * Converts between bytes and standard Base64 text, using the A–Z, a–z, 0–9, +, / alphabet with '='
 * padding. encode packs each three input bytes into a 24-bit integer and emits four 6-bit alphabet
 * characters, adding a space after every 15 groups. decodeToStream reverses this group by group
 * and skips those spaces, and decode collects its output into a byte array. decodeChar is the
 * shared lookup that turns one character back into its 6-bit value.
 */
package com.dalsaria.dangbeipaysdknew.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Coder {
    /**
     * The index is the 6-bit value, so ALPHABET[19] is 'T' and ALPHABET[46] is 'u'.
     */
    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Inverse of ALPHABET: 'a' gives 26 and '0' gives 52. '=' maps to 0, so padded positions add
     * nothing to the 24-bit group, and any other character throws RuntimeException.
     */
    public static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return (c - 'A');
        } else if (c >= 'a' && c <= 'z') {
            return (c - 'a' + 26);
        } else if (c >= '0' && c <= '9') {
            return (c - '0' + 26 + 26);
        } else {
            switch (c) {
                case '+':
                    return (62);
                case '/':
                    return (63);
                case '=':
                    return (0);
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        }
    }


    public static String encode(byte[] octetString) {
        int bits24;
        int bits6;

        StringBuffer sb = new StringBuffer(octetString.length * 3 / 2);

        int i = 0;
        int j = 0;

        // Handles whole 3-byte groups: for bytes 0x4D 0x61 0x6E, bits24 is 0x4D616E, which splits
        // into 19, 22, 5 and 46 and gives "TWFu".
        while ((i + 3) <= octetString.length) {
            // Masking with 0xFF stops sign extension, so a byte of -1 contributes 255 instead of
            // setting all the upper bits.
            bits24 = (octetString[i++] & 0xFF) << 16;
            bits24 |= (octetString[i++] & 0xFF) << 8;
            bits24 |= (octetString[i++] & 0xFF);

            bits6 = (bits24 & 0x00FC0000) >> 18;
            sb.append(ALPHABET[bits6]);
            bits6 = (bits24 & 0x0003F000) >> 12;
            sb.append(ALPHABET[bits6]);
            bits6 = (bits24 & 0x00000FC0) >> 6;
            sb.append(ALPHABET[bits6]);
            bits6 = (bits24 & 0x0000003F);
            sb.append(ALPHABET[bits6]);

            // a separator after every 15 groups
            j = j + 1;
            if (j >= (15)) {
                // The space does not disturb decodeToStream, which skips characters at or below '
                // ' before each group.
                sb.append(" ");
                j = 0;
            }
        }

        // Two leftover bytes give three characters plus one '=', so 0x4D 0x61 becomes "TWE=". One
        // leftover byte gives two characters plus "==", so 0x4D becomes "TQ==".
        if ((octetString.length - i) == 2)
        {
            bits24 = (octetString[i] & 0xFF) << 16;
            bits24 |= (octetString[i + 1] & 0xFF) << 8;

            bits6 = (bits24 & 0x00FC0000) >> 18;
            sb.append(ALPHABET[bits6]);
            bits6 = (bits24 & 0x0003F000) >> 12;
            sb.append(ALPHABET[bits6]);
            bits6 = (bits24 & 0x00000FC0) >> 6;
            sb.append(ALPHABET[bits6]);

            sb.append("=");

        } else if ((octetString.length - i) == 1)
        {
            bits24 = (octetString[i] & 0xFF) << 16;

            bits6 = (bits24 & 0x00FC0000) >> 18;
            sb.append(ALPHABET[bits6]);
            bits6 = (bits24 & 0x0003F000) >> 12;
            sb.append(ALPHABET[bits6]);

            sb.append("==");
        }

        return sb.toString();
    }

    public static void decodeToStream(String encodedString, OutputStream os) throws IOException {
        int bits24;

        int i = 0;

        int length = encodedString.length();

        // Each pass expects four characters in a row starting at i. Whitespace inside a group is
        // not skipped, and fewer than four remaining characters throw
        // StringIndexOutOfBoundsException.
        while (true) {
            // skip whitespace and control characters between groups
            for (; i < length; i++) {
                if (encodedString.charAt(i) <= ' ') {
                    continue;
                } else {
                    break;
                }
            }

            if (i == length) {
                return;
            }

            bits24 = decodeChar(encodedString.charAt(i)) << 18;
            bits24 += decodeChar(encodedString.charAt(i + 1)) << 12;
            bits24 += decodeChar(encodedString.charAt(i + 2)) << 6;
            bits24 += decodeChar(encodedString.charAt(i + 3));

            os.write((bits24 >> 16) & 0x0FF);

            // '=' in third place means the group carried one byte, and in fourth place two.
            // Returning here ends decoding, so any text after a padded group is ignored.
            if (encodedString.charAt(i + 2) == '=') {
                return;
            }

            os.write((bits24 >> 8) & 0x0FF);

            if (encodedString.charAt(i + 3) == '=') {
                return;
            }

            os.write((bits24) & 0x0FF);

            i += 4;
        }
    }

    public static byte[] decode(String encodedString) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            decodeToStream(encodedString, os);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so callers of decode need no throws
            // clause.
            throw new RuntimeException();
        }

        byte[] decodedBytes = os.toByteArray();

        try {
            os.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }

        return decodedBytes;
    }
}
