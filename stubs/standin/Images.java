// Part of the stand-in server (see StandIn): every image URL gets a small PNG of one solid colour, the same bytes each time.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Images {
    static final Map<String, byte[]> CACHE = new HashMap<String, byte[]>();

    /** A 64x64 PNG whose colour follows from the path, so different images look different. */
    public static synchronized byte[] png(String path) throws IOException {
        byte[] bytes = CACHE.get(path);
        if (bytes == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
            CACHE.put(path, bytes);
        }
        return bytes;
    }

    /** The md5 of the PNG at this URL's path, as the splash check computes it (hex, leading zeros dropped). */
    public static String md5(String url) throws IOException {
        try {
            String path = url.substring(url.indexOf('/', url.indexOf("//") + 2));
            byte[] digest = MessageDigest.getInstance("MD5").digest(png(path));
            return new java.math.BigInteger(1, digest).toString(16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
