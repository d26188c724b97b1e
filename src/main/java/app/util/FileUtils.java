package app.util;

import cn.zenrevik.base.util.FileHelper;

public class FileUtils {

    /**
     * Returns the whole text of the file, or null when it can't be read.
     */
    public static String readFile(String path) {
        return FileHelper.readFileAsString(path);
    }
}
