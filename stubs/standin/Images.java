// Part of the stand-in server (see StandIn): every image URL gets a small PNG of one solid colour, the same bytes each time.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public final class Images {
    static final int SIZE = 64;
    static final Map<String, byte[]> CACHE = new HashMap<String, byte[]>();

    /** A 64x64 RGB PNG whose colour follows from the path, so different images look different. */
    public static synchronized byte[] png(String path) throws IOException {
        byte[] bytes = CACHE.get(path);
        if (bytes == null) {
            int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
            byte[] raw = new byte[SIZE * (1 + 3 * SIZE)];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    int at = y * (1 + 3 * SIZE) + 1 + 3 * x;
                    raw[at] = (byte) (rgb >> 16);
                    raw[at + 1] = (byte) (rgb >> 8);
                    raw[at + 2] = (byte) rgb;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(SIZE);
            h.writeInt(SIZE);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", Quku.deflate(raw));
            chunk(out, "IEND", new byte[0]);
            bytes = out.toByteArray();
            CACHE.put(path, bytes);
        }
        return bytes;
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The md5 of the PNG at this URL's path, as the splash check computes it (32 hex digits). */
    public static String md5(String url) throws IOException {
        try {
            String path = url.substring(url.indexOf('/', url.indexOf("//") + 2));
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(png(path))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
