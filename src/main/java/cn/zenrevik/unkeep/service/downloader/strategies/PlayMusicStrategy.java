/*
 * Strategy for PLAY and TYPE_2496 tasks. The played song is also kept in the download folder only
 * when settings and rights allow; otherwise it stays in the cache. downloadWhenPlay is decided in
 * createSavePath and read in onSuccess, so both must run on the same instance, in that order.
 * Without a call to createSavePath, the default of true applies.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.base.audio.EqualizerManager;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public class PlayMusicStrategy extends MusicStrategyBase {
    public boolean downloadWhenPlay = true;
    public int vipAllowDownload;

    public PlayMusicStrategy(){}
    @Override
    public String createSavePath(FinalDownloadTask task) {
        // Re-read on every call. It is then forced to false for songs that are not download-free,
        // and, for download-free songs, for non-VIP users with EQ on.
        downloadWhenPlay = ModMgr.getSettingMgr().isDownloadWhenPlay();
        LogUtils.log("PlayMusicStrategy","createSavePath",
                "downloadWhenPlay setting: " + downloadWhenPlay + " " + LogUtils.getMusic(task.music));
        if (!task.music.isDownloadFree()) {
            //如果歌曲无权益不保存至下载目录
            downloadWhenPlay = false;
        } else {
            if (!UserInfoHelper.isVipUser() && EqualizerManager.getInstance().isEQ()) {
                //普通用户EQ不保存至下载目录
                downloadWhenPlay = false;
            }
        }

        if (downloadWhenPlay) {
            return DownloadMusicStrategy.createSavePath_s(task);
        } else {
            return super.createSavePath(task);
        }
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        return super.createTempPath(task);
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        // Cache-song temp files are moved; any other temp file is copied instead.
        if (DownCacheMgr.isCacheSong(task.tempPath)) {
            if (!DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath)) {
                return false;
            }
        } else {
            if (!DownCacheMgr.copyTempFile2SavePath(task.tempPath, task.savePath)) {
                return false;
            }
        }

        if (downloadWhenPlay) {//仅保存到下载目录的歌曲需要扫描
            task.music.filePath = task.savePath;
            task.music.fileFormat = FileHelper.getExtension(task.savePath);
            task.music.fileSize = FileHelper.getFileLength(task.savePath);
            if (task.bitrate > 0) {
                DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.music.filePath);
            }

            notifySystemDatabase(task);
        }
        return true;
    }
}
