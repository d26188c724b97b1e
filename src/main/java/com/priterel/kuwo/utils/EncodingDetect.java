/*
 * Returns the name of a file's detected encoding by indexing Encoding.encodingNames with the index
 * returned by BytesEncodingDetect.
 */
package com.priterel.kuwo.utils;

import java.io.File;

public class EncodingDetect {
    public EncodingDetect() {
    }
    public static String detectEncoding(String filepath) {
        BytesEncodingDetect detector = new BytesEncodingDetect();
        return Encoding.encodingNames[detector.detectEncoding(new File(filepath))];
    }

}
