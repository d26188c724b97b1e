/*
 * Keeps log records that could not be sent as files in the directory PathUtil.getPath(12) returns,
 * and decides when those files expire. saveLog names each file with its creation time,
 * isFileExpired reads that time back, and the two filters split the directory into pending and
 * expired files. loadPendingLogs returns the pending records keyed by file name, which deleteLog
 * later uses to remove a file after its upload. clearExpired deletes whatever has aged out.
 */
package cn.zenrevik.base.servicelog;

import android.text.TextUtils;

import cn.zenrevik.base.stat.event.KeyValueRecord;
import cn.zenrevik.base.stat.event.LogRecord;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class OfflineLogStore {
    /**
     * Accepts exactly the files that expiredFileFilter rejects, so each entry falls into one of
     * the two sets.
     */
    public static FileFilter validFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return !OfflineLogStore.isExpired(pathname);
        }
    };
    public static FileFilter expiredFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return OfflineLogStore.isExpired(pathname);
        }
    };

    public static boolean isExpired(File file) {
        return isFileExpired(file);
    }

    /**
     * Returns true whenever the directory can be listed, even if nothing had expired, and false
     * when listFiles returns null, as it does when the directory does not exist.
     */
    public static boolean clearExpired() {
        File dir = new File(PathUtil.getPath(12));
        File[] files = dir.listFiles(expiredFileFilter);
        if (files != null) {
            for (File file : files) {
                FileHelper.deleteRecursively(file.getAbsolutePath());
            }
            return true;
        }
        return false;
    }

    public static boolean hasPendingLogs() {
        File dir = new File(PathUtil.getPath(12));
        File[] files = dir.listFiles(validFileFilter);
        return files != null && files.length > 0;
    }

    public static List<File> listPendingFiles() {
        File dir = new File(PathUtil.getPath(12));
        return Arrays.asList(dir.listFiles(validFileFilter));
    }

    public static List<KeyValueRecord> loadPendingLogs() {
        List<File> files = listPendingFiles();
        if (files == null) {
            return null;
        }
        // Each file is read whole in 256-byte chunks and decoded with the platform charset; a file
        // that fails to read is skipped without stopping the rest.
        List<KeyValueRecord> records = new ArrayList<KeyValueRecord>();
        for (File file : files) {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                byte[] data = new byte[256];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len;
                while ((len = bis.read(data)) != -1) {
                    baos.write(data, 0, len);
                }
                String content = baos.toString();
                // The key is the bare file name, which deleteLog appends to the directory path.
                records.add(new KeyValueRecord(file.getName(), content));
            } catch (Exception ignored) {
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // An empty result is reported as null rather than an empty list.
        if (records.size() > 0) {
            return records;
        }
        return null;
    }

    /**
     * Anything that is not a regular file, or whose name does not both end in .dat and contain an
     * underscore, counts as expired. Otherwise the leading digits are read as creation
     * milliseconds, seven days (604800 s) are added, and the result is truncated to midnight in
     * the default time zone. The file expires from that midnight on, so one saved at 15:00 expires
     * at 00:00 seven days later, about 6 days and 9 hours after it was written.
     */
    public static boolean isFileExpired(File file) {
        if (file == null || !file.isFile())
            return true;
        String fileName = file.getName();
        if (fileName.endsWith(".dat") && fileName.contains("_")) {
            fileName = fileName.replace(".dat", "");
            String[] segments = fileName.split("_");
            String fileTimeStr = segments[0];
            // A leading segment that contains any non-digit falls through to the final return and
            // is treated as expired.
            if (TextUtils.isDigitsOnly(fileTimeStr)) {
                long fileTime = Long.parseLong(fileTimeStr);
                long currentTime = System.currentTimeMillis();
                Date currentDate = new Date(currentTime);
                Date fileDate = new Date(fileTime + 604800L * 1000);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fileDate);
                Date startDate = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTime();
                return !currentDate.before(startDate);
            }
        }
        return true;
    }

    public static void saveLog(LogRecord record) {
        // The name "<currentTimeMillis>_<content hash>.dat" has the shape isFileExpired parses. The leading
        // segment must stay all digits, or the file counts as expired at once.
        String path = PathUtil.getPath(12) + System.currentTimeMillis() + "_" + record.describe().hashCode() + ".dat";
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path));
            // Any exception while opening or writing the file is ignored, and the method returns
            // normally.
            bos.write(record.describe().getBytes());
        } catch (Exception ignored) {
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean deleteLog(KeyValueRecord record) {
        // Rebuilds the path saveLog used by appending the record's key, which is the file name, to
        // the same directory string.
        return FileHelper.deleteRecursively(PathUtil.getPath(12) + record.getKey());
    }
}
