/*
 * Default strategy for music kept in the song cache, and base for the download and play
 * strategies. Temp paths go under the cache folder and are built from rid, bitrate and either a
 * fixed tag or the anti-stealing sig and format, ending in ".dat". createSavePath reads
 * task.tempPath, so it relies on that being assigned first. For an unfinished cache song it names
 * a matching ".song" file; otherwise it reuses the temp path. notifySystemDatabase registers a
 * saved file with MediaStore and falls back to a folder broadcast.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

import java.util.Locale;

public class MusicStrategyBase implements IStrategy {

    public static final String TAG = "MusicStrategyBase";
    /**
     * Resolved once, at class load. The five-argument createTempPath_s calls PathUtil.getPath(7)
     * on each call instead.
     */
    public static final String SONG_CACHE_PATH = PathUtil.getPath(7);

    /**
     * Used for music type 1. Example: rid 42 and bitrate 320 give SONG_CACHE_PATH +
     * "42.320.2496.dat". A fixed Locale keeps the digit formatting the same whatever the device
     * locale.
     */
    public static String createTempPath_s(long songId, int bitrate, String format) {
        return String.format(Locale.CHINA, "%s%d.%d.%s.%s", SONG_CACHE_PATH, songId, bitrate,
                "2496", "dat");
    }

    /**
     * Example: prefix "cache_", rid 42, bitrate 128, sig "s1" and format "aac" give the cache
     * folder + "cache_42.128.s1.aac.dat".
     */
    public static String createTempPath_s(String path, long songId, int bitrate, String sig, String format) {
        return String.format(Locale.CHINA,
                "%s%s%d.%d.%s.%s.%s", PathUtil.getPath(7),
                path, songId, bitrate, sig, format, "dat");
    }

    @Override
    public String createSavePath(FinalDownloadTask task) {
        // The save name mirrors the temp name but ends in ".song" instead of ".dat". For music
        // types other than 1, the format takes the place of sig and format, as in
        // "cache_42.128.aac.song".
        if (DownCacheMgr.isUnFinishedCacheSong(task.tempPath)) {
            if (task.music.getMusicType() == 1) {
                return String.format(Locale.CHINA,
                        "%s%d.%d.%s.%s", SONG_CACHE_PATH, task.music.rid,
                        task.bitrate, "2496", "song");
            } else {
                String filePrex = "";
                if (task.type == DownloadProxy.TaskType.PREFETCH || task.type == DownloadProxy.TaskType.PLAY) {
                    filePrex = "cache_";
                }
                return String.format(Locale.CHINA,
                        "%s%s%d.%d.%s.%s", PathUtil.getPath(7), filePrex,
                        task.music.rid, task.bitrate, task.format, "song");
            }
        } else {
            return task.tempPath;
        }
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        if (task.music.getMusicType() == 1) {
            return createTempPath_s(task.music.rid, task.bitrate,
                    task.format);
        } else {
            String filePrex = "";
            if (task.type == DownloadProxy.TaskType.PLAY || task.type == DownloadProxy.TaskType.PREFETCH) {
                filePrex = "cache_";
            }

            String message = "music bitrate  = " + task.bitrate + ",music rid = "
                    + task.music.rid + ",sig = " + task.antiResult.sig + ",formt = " + task.format;
            // Needs task.antiResult to be non-null for music types other than 1, because its sig
            // is read here.
            String path = createTempPath_s(filePrex, task.music.rid, task.bitrate, task.antiResult.sig,
                    task.format);
            message = "path: " + path;
            return path;
        }
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
    }

    /**
     * Inserts title, album, artist, format and save path into the external audio table, then asks
     * the media scanner to scan the returned uri. On any exception it broadcasts
     * ACTION_MEDIA_MOUNTED instead. That broadcast targets the user download path for SONG tasks
     * when one is set, and PathUtil.getPath(2) otherwise. A failure there is only printed.
     */
    public final void notifySystemDatabase(FinalDownloadTask taskInfo) {
        // tell media database
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, taskInfo.music.name);
        values.put(MediaStore.Audio.Media.IS_MUSIC, "1");
        values.put(MediaStore.Audio.Media.ALBUM, taskInfo.music.album);
        values.put(MediaStore.Audio.Media.ARTIST, taskInfo.music.artist);
        values.put(MediaStore.Audio.Media.MIME_TYPE, taskInfo.format);
        values.put(MediaStore.Audio.Media.DATA, taskInfo.savePath);
        try {
            uri = App.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            App.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            // fall back to a media-mounted broadcast for the folder
            if (taskInfo.type == DownloadProxy.TaskType.SONG
                    && !TextUtils.isEmpty(ModMgr.getSettingMgr().getDownloadPath())) {
                uri = Uri.parse(ModMgr.getSettingMgr().getDownloadPath());
            } else {
                uri = Uri.parse(PathUtil.getPath(2));
            }
            try {
                App.getApplication().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, uri));
            } catch (Exception re) {
                re.printStackTrace();
            }
        }
    }
}
