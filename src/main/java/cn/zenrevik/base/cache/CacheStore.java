/*
 * Cache entries written and read as raw bytes, with a 12-byte header: an 8-byte expiry time in
 * milliseconds, then a 4-byte type. put writes header and content in one pass, get checks the
 * expiry before reading the rest, and remove and clearGroup delete one file or a whole group
 * folder. The type is stored but get skips it and returns only the content.
 */
package cn.zenrevik.base.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import app.device.DeviceIds;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.PathUtil;

/**
 * Files under the cache folder, one folder per group and one file per key (named by the key's
 * MD5). A file holds the time it expires, the record type and the content; an expired entry
 * reads as absent and is deleted.
 */
public class CacheStore {
    private static final String TAG = "CacheStore";

    /**
     * The folder is created only when writing, so get and remove on an unknown group make no
     * directories.
     */
    private File fileOf(String group, String key, boolean create) {
        File dir = new File(PathUtil.getPath(10) + "store/" + DeviceIds.md5(group));
        if (create) {
            FileHelper.makeDirectory(dir.getAbsolutePath());
        }
        return new File(dir, DeviceIds.md5(key));
    }

    public void put(String group, int expireSeconds, int type, String key, String content) {
        try {
            // Null content is stored as an empty entry; text is encoded as UTF-8.
            put(group, expireSeconds, type, key, content == null ? new byte[0] : content.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            KuwoLog.logThrowable(TAG, e);
        }
    }

    public void put(String group, int expireSeconds, int type, String key, byte[] content) {
        // A null group, key or content is ignored without logging; an existing entry is
        // overwritten because the file is opened fresh.
        if (group == null || key == null || content == null) {
            return;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(fileOf(group, key, true)));
            // Multiplying by 1000L keeps the sum in long, so large second counts don't overflow
            // int; e.g. 3600 gives now + 3,600,000 ms.
            out.writeLong(System.currentTimeMillis() + expireSeconds * 1000L);
            out.writeInt(type);
            out.write(content);
        } catch (IOException e) {
            KuwoLog.logThrowable(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // written or not, nothing more to do
                }
            }
        }
    }

    public byte[] get(String group, String key) {
        if (group == null || key == null) {
            return null;
        }
        File file = fileOf(group, key, false);
        // Anything shorter than the 12-byte header reads as absent.
        if (!file.isFile() || file.length() < 12) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            long expireAt = in.readLong();
            // The type field is read only to move past it.
            in.readInt();
            if (expireAt < System.currentTimeMillis()) {
                // Closed before deleting, and nulled so the finally block doesn't close it again.
                in.close();
                in = null;
                file.delete();
                return null;
            }
            // The content is whatever follows the header: file length minus 12 bytes.
            byte[] content = new byte[(int) file.length() - 12];
            in.readFully(content);
            return content;
        } catch (IOException e) {
            // Read errors are logged and reported as absent, like a missing entry.
            KuwoLog.logThrowable(TAG, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // read or not, nothing more to do
                }
            }
        }
    }

    public void remove(String group, String key) {
        if (group != null && key != null) {
            // Deletes only the file; the group folder stays even when empty.
            fileOf(group, key, false).delete();
        }
    }

    public void clearGroup(String group) {
        if (group != null) {
            // Removes the group's whole folder, every key in it at once.
            FileHelper.deleteRecursively(PathUtil.getPath(10) + "store/" + DeviceIds.md5(group));
        }
    }
}
