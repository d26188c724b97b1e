package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KuwoLog;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZipUtils {
    public static String TAG = "ZipUtils";

    public static byte[] inflate(byte[] data, int start, int offset)
            throws DataFormatException {
        byte[] output;
        ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
        Inflater decompresser = new Inflater();
        decompresser.setInput(data, start, data.length - start);
        KuwoLog.debug(TAG, "length : " + data.length + " start : " + start);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("Incomplete compressed data");
                }
                o.write(buf, 0, i);
            }
            output = o.toByteArray();
        } finally {
            decompresser.end();
        }

        return output;
    }

}
