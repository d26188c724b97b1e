/*
 * Small blocking helpers for raw streams and byte arrays: big-endian four-byte integers, reading
 * whole or bounded streams into bytes or text, single-line reads, pattern search in a byte array,
 * and byte-to-number conversion. readInt and writeInt use the same big-endian layout, so a value
 * written by one reads back with the other. Text helpers convert with the platform default
 * charset.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    /**
     * Reads four bytes as a big-endian int and widens it to long, so a high first byte gives a
     * negative result. For example 00 00 01 02 gives 258. It returns -1 at end of stream.
     */
    public static long readInt(InputStream is) throws IOException {

        long content = -1;
        byte[] data = null;
        try {
            data = new byte[4];
        } catch (OutOfMemoryError e) {
            return content;
        }
        if (is.markSupported()) {
            is.mark(4);
        }
        int readedLen = is.read(data, 0, 4);
        while (readedLen > 0 && readedLen < 4) {
            int n = is.read(data, readedLen, 4 - readedLen);
            if (n <= 0) {
                break;
            }
            readedLen += n;
        }

        if (readedLen <= 0) {
            return -1;
        }
        // A partial read rewinds to the mark set above so the bytes are not lost. This depends on
        // reset succeeding for the given stream.
        if (readedLen < 4) {
            is.reset();
            return -1;
        }
        int b0 = data[0];
        int b1 = data[1];
        int b2 = data[2];
        int b3 = data[3];

        int i0 = (b0 << 24) & 0xFF000000;
        int i1 = (b1 << 16) & 0x00FF0000;
        int i2 = (b2 << 8) & 0x0000FF00;
        int i3 = (b3) & 0x000000FF;
        content = (i0 | i1 | i2 | i3);

        return content;
    }

    /**
     * Reads the whole stream in 2 KB chunks, pausing 10 ms between chunks, and closes the stream
     * when done. A null stream or an interrupt during a pause gives null. An empty stream gives an
     * empty array.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        byte[] data = null;
        if (is != null) {
            byte[] tempBuf = null;
            try {
                tempBuf = new byte[1024 * 2];
            } catch (OutOfMemoryError e) {
                return null;
            }
            int readedLen = 0;
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream(1024 * 2);
                // 读取过程中被中断时返回 null
                boolean interrupted = false;
                while ((readedLen = is.read(tempBuf, 0, 1024 * 2)) > 0) {
                    baos.write(tempBuf, 0, readedLen);
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ex) {
                        interrupted = true;
                        break;
                    }
                }
                if (!interrupted) {
                    data = baos.toByteArray();
                }

            } catch (Exception e) {
                e.printStackTrace();
                baos.close();
                is.close();
                return null;
            }
            baos.close();
            is.close();
        }
        return data;
    }

    /**
     * Reads one byte at a time, treating each byte as a char. Every '\r' is dropped, and reading
     * stops at '\n', which is added back as "\r\n". For example "ab\r\ncd" yields "ab\r\n". At end
     * of stream with nothing read it returns "". It returns null only when the very first read
     * throws.
     */
    public static String readLine(InputStream is) {
        StringBuilder sb = new StringBuilder();
        int ch = -1;
        try {
            for (; ; ) {
                ch = is.read();
                if (ch == -1) {
                    break;
                }
                if ((char) ch == '\n') {
                    sb.append("\r\n");
                    break;
                } else if ((char) ch == '\r') {
                    continue;
                }
                sb.append((char) ch);
            }
        } catch (Exception e) {
            if (sb.length() == 0) {
                if (ch == -1) {
                    return null;
                }
                return "";
            }
        }
        return sb.toString();
    }

    /**
     * Reads at most size bytes, fewer if the stream ends first, and decodes them with the default
     * charset. Size 0 skips the loop and returns an empty string.
     */
    public static CharSequence readChars(InputStream is, int size) throws IOException {
        int remain = size;
        int readLen = Math.min(size, 1024 * 2);
        byte[] tempBuf = null;
        try {
            tempBuf = new byte[readLen];
        } catch (OutOfMemoryError error) {
            return null;
        }
        int readedLen = 0;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(1024 * 2);
            while (remain > 0 && (readedLen = is.read(tempBuf, 0, Math.min(readLen, remain))) != -1) {
                baos.write(tempBuf, 0, readedLen);
                remain = remain - readedLen;
            }
        } catch (Exception e) {
            e.printStackTrace();
            baos.close();
            return null;
        }
        CharSequence content = baos.toString();
        baos.close();
        return content;
    }

    /**
     * Writes value big-endian, the layout readInt expects. For example 258 becomes 00 00 01 02.
     * The stream is flushed after each call.
     */
    public static void writeInt(OutputStream os, int value) throws IOException {
        byte[] buf = new byte[4];
        buf[0] = (byte) ((value >> 24) & 0xFF);
        buf[1] = (byte) ((value >> 16) & 0xFF);
        buf[2] = (byte) ((value >> 8) & 0xFF);
        buf[3] = (byte) (value & 0xFF);

        os.write(buf);
        os.flush();
    }

    /**
     * Writes only the bytes, with no length prefix or terminator, so the reader must know where
     * the string ends.
     */
    public static void writeString(OutputStream os, String value) throws IOException {
        byte[] buf = value.getBytes();
        os.write(buf);
        os.flush();
    }

    /**
     * Returns the first index at or after sourceOffset where target occurs, or -1. For example,
     * target [3,4] in [1,2,3,4] from offset 0 gives 2. An empty target matches at sourceOffset
     * whenever that offset lies inside the array.
     */
    public static int indexOf(byte[] source, int sourceOffset, byte[] target) {
        if (source == null || target == null) {
            throw new NullPointerException("source or target array is null!");
        }
        int sourceLen = source.length;
        int targetLen = target.length;
        if (sourceOffset >= sourceLen || sourceLen - sourceOffset < targetLen) {
            return -1;
        }
        for (int i = sourceOffset; i <= sourceLen - targetLen; i++) {
            int j = 0;
            for (; j < targetLen; j++) {
                if (source[i + j] != target[j]) {
                    break;
                }
            }
            if (j == targetLen) {
                return i;
            }
        }
        return -1;
    }

    public static int bytesToInt(byte[] array, boolean bigEndian) {
        long result = bytesToLong(array, 4, bigEndian);
        return (int) result;
    }

    /**
     * Combines the first size bytes, capped at the array length, each treated as unsigned. For
     * example [0x01,0x02] gives 258 big-endian and 513 little-endian.
     */
    public static long bytesToLong(byte[] array, int size, boolean bigEndian) {
        if (array == null || array.length == 0) {
            throw new IllegalArgumentException("byte array is null or empty!");
        }
        size = Math.min(size, array.length);
        long v = 0;
        if (bigEndian) {
            for (int i = 0; i < size; i++) {
                long tmp = array[i] & 0xFF;
                v = (v << 8) | tmp;
            }
        } else {
            for (int i = size - 1; i >= 0; i--) {
                long tmp = array[i] & 0xFF;
                v = (v << 8) | tmp;
            }
        }
        return v;
    }
}
