/*
 * Static wrappers that write, read and test address files through FileHelper; writeFile takes the
 * content before the path, the reverse of FileHelper's order.
 */
package com.ju.lib.datacommunication.network.http.address;

import cn.zenrevik.base.util.FileHelper;

public class DynamicAddressTools {

    public static boolean writeFile(String content, String path) {
        return FileHelper.writeStringToFile(path, content);
    }

    public static String readFile(String path) {
        return FileHelper.readFileAsString(path);
    }

    public static boolean fileExists(String path) {
        return FileHelper.exists2(path);
    }
}
