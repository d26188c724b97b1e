/*
 * Strategy for user downloads. It names the saved file after the song and artist. On success it
 * moves the temp file into place and deletes an earlier download of the same rid kept at another
 * path. It then refreshes the music's file fields and stored bitrate and registers the file with
 * the media database.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public class DownloadMusicStrategy extends MusicStrategyBase {
    /**
     * Static so that PlayMusicStrategy can reuse it. A non-empty download-path setting replaces
     * the default folder, but only for tasks other than PLAY and PREFETCH, and the name is
     * appended to it as is. PLAY and PREFETCH get a "cache_" prefix instead. Name and artist are
     * each cut to 48 chars before sanitizing; "Song", "Band" and "mp3" give folder +
     * "Song-Band.mp3".
     */
    public static String createSavePath_s(FinalDownloadTask task) {
        StringBuilder sb = new StringBuilder(PathUtil.getPath(2));
        if (task.type != DownloadProxy.TaskType.PLAY && task.type != DownloadProxy.TaskType.PREFETCH) {
            if (ModMgr.getSettingMgr().getDownloadPath() != null &&
                    !TextUtils.isEmpty(ModMgr.getSettingMgr().getDownloadPath())) {
                sb = new StringBuilder(ModMgr.getSettingMgr().getDownloadPath());
            }
        } else {
            sb.append("cache_");
        }

        if (null != task.music.name && task.music.name.length() > 48) {
            sb.append(FileHelper.sanitizeFileName(task.music.name.substring(0, 48)));
        } else {
            sb.append(FileHelper.sanitizeFileName(task.music.name));
        }
        sb.append('-');
        if (null != task.music.artist && task.music.artist.length() > 48) {
            sb.append(FileHelper.sanitizeFileName(task.music.artist.substring(0, 48)));
        } else {
            sb.append(FileHelper.sanitizeFileName(task.music.artist));
        }
        sb.append('.').append(task.format);
        return sb.toString();
    }

    @Override
    public String createSavePath(FinalDownloadTask task) {
        return createSavePath_s(task);
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        return super.createTempPath(task);
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        if (task.tempPath != null && !task.tempPath.equals(task.savePath)) {
            // Read before removeDownloadSongBitrateInfo below, so the earlier download's path is
            // still known after the move.
            DownCacheMgr.DownloadSongInfo info = DownCacheMgr.getDownloadSong(task.music.rid, 0);
            if (!DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath)) {
                return false;
            } else {
                DownCacheMgr.removeDownloadSongBitrateInfo(task.music.rid);
                // The old file is deleted only when it sits at a different path. Deleting the same
                // path would remove the file that was just moved there.
                if (info != null &&
                        !info.path.equals(task.savePath)) {
                    FileHelper.deleteRecursively(info.path);
                }
            }
        }
        // Also runs when no move was needed.
        task.music.filePath = task.savePath;
        task.music.fileFormat = FileHelper.getExtension(task.music.filePath);
        task.music.fileSize = FileHelper.getFileLength(task.savePath);
        if (task.bitrate > 0) {
            DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);
        }
        notifySystemDatabase(task);
        return true;
    }
}
