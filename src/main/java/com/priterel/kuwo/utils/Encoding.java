package com.priterel.kuwo.utils;

/**
 * Names of the text encodings BytesEncodingDetect tells apart, indexed by its answer.
 */
public class Encoding {
    public static final int UTF8 = 0;
    public static final int UTF16LE = 1;
    public static final int UTF16BE = 2;
    public static final int GBK = 3;
    public static final int BIG5 = 4;
    public static final int ASCII = 5;
    public static final int OTHER = 6;

    public static final String[] encodingNames = {"UTF-8", "UTF-16LE", "UTF-16BE", "GBK", "Big5", "US-ASCII", "ISO-8859-1"};
}
