/*
 * Finds, records and removes song files in two places. Downloaded copies are rows read and written
 * through the content provider, and the best row is picked by bitrate and by whether its file
 * still exists. Cache files are found by listing the directory and parsing each name with one
 * pattern, filtering on rid, prefix, bitrate, sig and format. Partial downloads keep a plain-text
 * side file that is read back to resume and is removed when the file is moved or deleted. All
 * state is static; init creates the cache directory and stores the handler.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.DownloadProxy.TaskType;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Index of song files: downloaded songs (table kwhd_downpathmusicfiles: rid, bitrate, file) and the
 * cache directory PathUtil.getPath(7), where a song is "[cache_]rid.bitrate.sig.format.dat" while
 * it downloads and ".song" when finished ("rid.bitrate.2496.dat" for hi-res). Each unfinished file
 * has a "&lt;file&gt;.info" beside it holding "taskType total continuePos".
 */
public class DownCacheMgr {
    private static final String TAG = "DownCacheMgr";
    private static final String TABLE = "kwhd_downpathmusicfiles";
    private static final String INFO_EXT = ".info";
    // 1 prefix, 2 rid, 3 bitrate, 4 sig (absent for hi-res), 5 format, 6 dat|song
    private static final Pattern CACHE_NAME = Pattern.compile("^(cache_)?(\\d+)\\.(\\d+)\\.(?:(.+)\\.)?([^.]+)\\.(dat|song)$");

    public static ThreadMessageHandler threadHandler;

    /**
     * A found file together with the bitrate taken from its table row or its name.
     */
    public static class DownloadSongInfo {
        public String path;
        public int bitrate;

        public DownloadSongInfo(String path, int bitrate) {
            this.path = path;
            this.bitrate = bitrate;
        }
    }

    public static void init(ThreadMessageHandler handler) {
        threadHandler = handler;
        FileHelper.makeDirectory(PathUtil.getPath(7));
    }

    // ---------- downloaded songs ----------

    private static Uri tableUri() {
        // Table rows are addressed as a path under the provider's base URI.
        return Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), TABLE);
    }

    /**
     * The downloaded copy of the song with the highest bitrate that is at least minBitrate (0: any)
     * and still on disk, or null.
     */
    public static DownloadSongInfo getDownloadSong(long rid, int minBitrate) {
        // Every row of the rid is checked. The highest bitrate wins if it meets minBitrate and its
        // file still exists. For example, with rows of 128 and 320, where the 320 file is gone,
        // the result is the 128 copy.
        DownloadSongInfo best = null;
        Cursor cursor = null;
        try {
            cursor = App.getApplication().getContentResolver().query(tableUri(), null, "rid=?",
                    new String[]{String.valueOf(rid)}, null);
            while (cursor != null && cursor.moveToNext()) {
                String file = cursor.getString(cursor.getColumnIndex("file"));
                int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
                if (bitrate >= minBitrate && FileHelper.exists2(file) && (best == null || bitrate > best.bitrate)) {
                    best = new DownloadSongInfo(file, bitrate);
                }
            }
        } catch (Exception e) {
            // A failure while querying or reading is only logged; the best row found before it is
            // still returned.
            KuwoLog.error(TAG, "getDownloadSong " + e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return best;
    }

    /**
     * music must not be null; any bitrate counts.
     */
    public static DownloadSongInfo getDownloadSong(Music music) {
        return getDownloadSong(music.rid, 0);
    }

    public static String getDownloadFile(long rid) {
        DownloadSongInfo info = getDownloadSong(rid, 0);
        return info == null ? null : info.path;
    }

    /**
     * Bitrate of the downloaded copy that satisfies the given bitrate, 0 when there is none.
     */
    public static int checkDownloadSongBitrate(long rid, int bitrate) {
        // The bitrate is used as a minimum, so a higher copy also satisfies it: asking 128 while a
        // 320 copy exists returns 320.
        DownloadSongInfo info = getDownloadSong(rid, bitrate);
        return info == null ? 0 : info.bitrate;
    }

    public static void saveDownloadSongBitrate(long rid, int bitrate, String path) {
        try {
            ContentValues values = new ContentValues();
            values.put("rid", rid);
            values.put("bitrate", bitrate);
            values.put("file", path);
            // Older rows of the same rid are not removed here; getDownloadSong chooses among all
            // rows of a rid.
            App.getApplication().getContentResolver().insert(tableUri(), values);
        } catch (Exception e) {
            KuwoLog.error(TAG, "saveDownloadSongBitrate " + e);
        }
    }

    public static void removeDownloadSongBitrateInfo(long rid) {
        try {
            // Removes every row of the rid, whatever its bitrate; the files on disk are left
            // alone.
            App.getApplication().getContentResolver().delete(tableUri(), "rid=?", new String[]{String.valueOf(rid)});
        } catch (Exception e) {
            KuwoLog.error(TAG, "removeDownloadSongBitrateInfo " + e);
        }
    }

    // ---------- cache directory ----------

    private static int wantedBitrate(MusicQuality quality, TaskType type) {
        // 0 means no minimum: AUTO or no quality accepts any bitrate.
        if (quality == null || quality == MusicQuality.AUTO) {
            return 0;
        }
        try {
            return BitrateInfo.getBitrateNum(quality, type);
        } catch (Exception e) {
            // A quality without a bitrate makes getBitrateNum throw; it is treated as any bitrate
            // instead of failing the lookup.
            return 0;
        }
    }

    private static String prefixOf(TaskType type) {
        // Play and prefetch files carry the cache_ prefix. Other types get null, which matches
        // only names without the prefix, because group 1 is null then.
        return type == TaskType.PLAY || type == TaskType.PREFETCH ? "cache_" : null;
    }

    /**
     * The cache file of the song with the given ending ("dat" or "song") and prefix, with exactly
     * the bitrate, or when exact is false at least the bitrate (the highest wins); sig and format
     * are checked when not null.
     */
    private static DownloadSongInfo findCacheFile(long rid, String ext, String prefix, int bitrate, boolean exact,
                                                  String sig, String format) {
        // The directory is listed anew on every call; a missing or unreadable directory gives null
        // and so no match.
        File[] files = new File(PathUtil.getPath(7)).listFiles();
        DownloadSongInfo best = null;
        if (files == null) {
            return null;
        }
        for (File file : files) {
            Matcher m = CACHE_NAME.matcher(file.getName());
            // For example, cache_123.320.ab.mp3.dat gives prefix cache_, rid 123, bitrate 320, sig
            // ab, format mp3 and ending dat. TextUtils.equals counts two nulls as equal.
            if (!m.matches() || !ext.equals(m.group(6)) || !String.valueOf(rid).equals(m.group(2))
                    || !TextUtils.equals(prefix, m.group(1))) {
                continue;
            }
            // Group 3 holds only digits, but a value beyond int range would still make parseInt
            // throw.
            int br = Integer.parseInt(m.group(3));
            // With exact, only the same bitrate passes; otherwise any bitrate at or above it
            // passes. Asking for 128 then accepts both 128 and 320 files, and the loop keeps the
            // 320 one.
            if ((exact ? br != bitrate : br < bitrate) || (sig != null && !sig.equals(m.group(4)))
                    || (format != null && !format.equals(m.group(5)))) {
                continue;
            }
            if (best == null || br > best.bitrate) {
                best = new DownloadSongInfo(file.getAbsolutePath(), br);
            }
        }
        return best;
    }

    /**
     * The song's own file for the task type, else its hi-res file, which never has a prefix.
     */
    private static DownloadSongInfo findSong(long rid, String ext, TaskType type, int bitrate, boolean exact) {
        // A hi-res name such as 123.2000.2496.dat has no sig, so the pattern puts 2496 in the
        // format group, and the fallback looks for that format.
        DownloadSongInfo info = findCacheFile(rid, ext, prefixOf(type), bitrate, exact, null, null);
        return info != null ? info : findCacheFile(rid, ext, null, bitrate, exact, null, "2496");
    }

    public static DownloadSongInfo getFinishedSong(TaskType type, MusicQuality quality, long rid) {
        // Finished files need at least the wanted bitrate, so AUTO (0) returns the highest cached
        // version.
        return findSong(rid, "song", type, wantedBitrate(quality, type), false);
    }

    public static String getPlayCacheFifle(long rid) {
        // Looks only at cache_ play files, then at hi-res files, at any bitrate.
        DownloadSongInfo info = getFinishedSong(TaskType.PLAY, MusicQuality.AUTO, rid);
        return info == null ? null : info.path;
    }

    public static String getUnFinishedSong(TaskType type, MusicQuality quality, long rid) {
        int bitrate = wantedBitrate(quality, type);
        // With a concrete quality only the same bitrate counts. With AUTO (0) the highest partial
        // file of any bitrate is returned.
        DownloadSongInfo info = findSong(rid, "dat", type, bitrate, bitrate > 0);
        return info == null ? null : info.path;
    }

    /**
     * The partial file of exactly the song version the anti-stealing answer names.
     */
    public static String getUnFinishedSong(FinalDownloadTask task) {
        // In the hiRes case no prefix or sig is compared, and the format must be 2496.
        boolean hiRes = task.music.getMusicType() == 1;
        // Without an anti-stealing answer the sig is not compared, so a partial file with any sig,
        // but the same bitrate and format, matches.
        String sig = hiRes || task.antiResult == null ? null : task.antiResult.sig;
        DownloadSongInfo info = findCacheFile(task.music.rid, "dat", hiRes ? null : prefixOf(task.type), task.bitrate,
                true, sig, hiRes ? "2496" : task.format);
        return info == null ? null : info.path;
    }

    private static Matcher cacheName(String path) {
        // A null or empty path is matched against the empty string, which never matches, so
        // callers get null.
        Matcher m = CACHE_NAME.matcher(TextUtils.isEmpty(path) ? "" : new File(path).getName());
        return m.matches() ? m : null;
    }

    public static boolean isCacheSong(String path) {
        // This is only a prefix test on the path string: any file under the cache directory
        // counts, whatever its name.
        return !TextUtils.isEmpty(path) && path.startsWith(PathUtil.getPath(7));
    }

    public static boolean isUnFinishedCacheSong(String path) {
        return isCacheSong(path) && path.endsWith(".dat");
    }

    public static String getSongFormat(String path) {
        Matcher m = cacheName(path);
        if (m == null) {
            return FileHelper.getExtension(path);
        }
        // The hi-res marker in the format group is reported as flac. Names outside the pattern
        // fall back to the file extension.
        return "2496".equals(m.group(5)) ? "flac" : m.group(5);
    }

    public static int getBitrateFromCacheFileName(String path) {
        Matcher m = cacheName(path);
        return m == null ? 0 : Integer.parseInt(m.group(3));
    }

    public static String getAntiStealingSig(String tempPath) {
        Matcher m = cacheName(tempPath);
        // Gives null both for names outside the pattern and for hi-res names, which have no sig.
        return m == null ? null : m.group(4);
    }

    // ---------- info files ----------

    public static File findInfoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The side file is the full path plus .info, for example cache_123.320.ab.mp3.dat.info.
        File file = new File(path + INFO_EXT);
        return file.exists() ? file : null;
    }

    private static String[] readInfo(File infoFile) {
        String text = infoFile == null ? null : FileHelper.readFileAsString(infoFile.getAbsolutePath());
        String[] fields = text == null ? null : text.trim().split(" ");
        // Exactly three space-separated fields are needed, as in "PLAY 5242880 1048576"; anything
        // else, or no file, reads as null.
        return fields != null && fields.length == 3 ? fields : null;
    }

    private static void writeInfo(File infoFile, TaskType type, int total, int pos) {
        // The type is stored by enum name so that valueOf can read it back.
        FileHelper.writeStringToFile(infoFile.getAbsolutePath(), type.name() + " " + total + " " + pos);
    }

    public static File createInfoFile(String path, TaskType type, int total) {
        File file = new File(path + INFO_EXT);
        // A new side file starts at continue position 0.
        writeInfo(file, type, total, 0);
        return file;
    }

    public static int getContinuePos(File infoFile) {
        String[] info = readInfo(infoFile);
        try {
            // Missing, malformed or non-numeric info gives 0, so the download starts from the
            // beginning.
            return info == null ? 0 : Integer.parseInt(info[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void saveContinuePos(File infoFile, TaskType type, int pos) {
        String[] info = readInfo(infoFile);
        // Without a readable side file nothing is written. Otherwise the stored total is kept,
        // while the type and position are replaced.
        if (info != null) {
            // Unlike the readers, this parseInt is not guarded, so a non-numeric total throws
            // here.
            writeInfo(infoFile, type, Integer.parseInt(info[1]), pos);
        }
    }

    public static int getSavedTotalSize(String path) {
        String[] info = readInfo(findInfoFile(path));
        try {
            // An unknown total is -1, not 0, so it stays distinct from a real size of 0.
            return info == null ? -1 : Integer.parseInt(info[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static TaskType getUnfinishTaskType(String path) {
        String[] info = readInfo(findInfoFile(path));
        try {
            // A stored name that is not a TaskType constant gives null.
            return info == null ? null : TaskType.valueOf(info[0]);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void deleteInfoFile(String path) {
        // Removes only the side file; the data file stays.
        FileHelper.deleteRecursively(path + INFO_EXT);
    }

    // ---------- moving and deleting ----------

    public static void deleteTempFile(String path) {
        // Removes the side file and then the data file; deleteCacheFile does the same.
        deleteInfoFile(path);
        FileHelper.deleteRecursively(path);
    }

    public static void deleteCacheFile(String path) {
        deleteTempFile(path);
    }

    public static boolean moveTempFile2SavePath(String tempPath, String savePath) {
        // With the same path nothing moves, and success only means the file exists.
        if (TextUtils.equals(tempPath, savePath)) {
            return FileHelper.exists2(savePath);
        }
        // The target folder is created first so the move has a parent directory.
        FileHelper.makeDirectory(FileHelper.getParentPath(savePath));
        if (!FileHelper.moveFile(tempPath, savePath, true)) {
            return false;
        }
        // The side file is removed only after a successful move. On failure the temp file and its
        // side file both stay.
        deleteInfoFile(tempPath);
        return true;
    }

    public static boolean copyTempFile2SavePath(String tempPath, String savePath) {
        if (TextUtils.equals(tempPath, savePath)) {
            return FileHelper.exists2(savePath);
        }
        FileHelper.makeDirectory(FileHelper.getParentPath(savePath));
        // Copying leaves the temp file and its side file in place.
        return FileHelper.copyFile(tempPath, savePath);
    }
}
