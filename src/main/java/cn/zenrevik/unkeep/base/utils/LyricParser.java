/*
 * Decodes lyric responses in three steps. parseLyricResponse checks the header lines,
 * readLyricStream reads the rest of the stream, and decodeLyricBytes inflates the bytes and
 * decodes them as UTF-8. In mode 2, decodeLyricBytes also passes the text through
 * Base64Encoder.decode with a fixed key. Unexpected headers, read errors and bad compressed data
 * all return null instead of throwing.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.codec.Base64Encoder;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.ZipUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class LyricParser {

    public static String decodeLyricBytes(byte[] lyricBytes, int lrcx) {
        if (lyricBytes == null) {
            return null;
        } else {
            byte[] result = null;
            try {
                // The whole array is inflated. Data that is not valid compressed input throws
                // DataFormatException, which is caught below and returns null.
                result = ZipUtils.inflate(lyricBytes, 0, lyricBytes.length);
                if (result == null) {
                    return null;
                } else {
                    String lyric;
                    try {
                        // The platform default charset is used only if UTF-8 is reported as
                        // unsupported.
                        lyric = new String(result, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        lyric = new String(result);
                    }

                    // Mode 1, and any mode other than 2, returns the inflated text as is.
                    if (lrcx == 2) {
                        lyric = Base64Encoder.decode(lyric, "utf-8", "LYRIC_KEY_PLACEHOLDER");
                    }

                    return lyric;
                }
            } catch (DataFormatException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }


    public static String readLyricStream(InputStream ins, int lrcx) {
        if (ins == null) {
            return null;
        } else {
            byte[] data = null;

            try {
                // If the read fails, data stays null and the method returns null, so a partial
                // read is never decoded.
                data = IoUtils.readAllBytes(ins);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return data == null ? null : decodeLyricBytes(data, lrcx);
        }
    }

    public static String parseLyricResponse(InputStream ins) {
        if (ins == null) {
            return null;
        } else {
            String responseText = IoUtils.readLine(ins);
            responseText = responseText == null ? null : responseText.replace("\r\n", "");
            // Only a first line equal to "TP=content", ignoring case, leads on to lyrics.
            // "TP=list", "TP=none" and any other line return null.
            if (TextUtils.isEmpty(responseText)) {
                return null;
            } else if (responseText.equalsIgnoreCase("TP=list")) {
                return null;
            } else if (responseText.equalsIgnoreCase("TP=content")) {
                String lrcx = IoUtils.readLine(ins);
                lrcx = lrcx == null ? null : lrcx.replace("\r\n", "");
                if (lrcx == null) {
                    return null;
                } else if (lrcx.startsWith("lrcx=")) {
                    int lc = 0;
                    // The last character of the lrcx line picks the mode: "lrcx=0" gives mode 1
                    // and "lrcx=1" gives mode 2. Any other ending returns null.
                    if (lrcx.endsWith("0")) {
                        lc = 1;
                    } else {
                        if (!lrcx.endsWith("1")) {
                            return null;
                        }

                        lc = 2;
                    }

                    // The third header line is read and thrown away so that readLyricStream starts
                    // at the lyric bytes.
                    IoUtils.readLine(ins);
                    return readLyricStream(ins, lc);
                } else {
                    return null;
                }
            } else if (responseText.equalsIgnoreCase("TP=none")) {
                return null;
            } else {
                return null;
            }
        }
    }

}
