/*
 * Wraps a native string encode and decode pair, loading the kwinfodecode library once when the
 * class initializes.
 */
package cn.zenrevik.common.utils;

public class KwDecode {

    static {
        System.loadLibrary("kwinfodecode");
    }

     public static native String Kwencode(String str);
     public static native String Kwdecode(String str);

}
