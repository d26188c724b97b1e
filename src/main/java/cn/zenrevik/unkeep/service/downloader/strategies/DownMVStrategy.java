/*
 * Builds the save and temp paths for MV downloads. Both use one file name made of the rid, an
 * underscore, the quality string and ".mp4", placed in two different PathUtil directories. On
 * success the temp file is moved to the save path, unless the two paths already match.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public class DownMVStrategy extends MusicStrategyBase{
    private String buildMvFileName(FinalDownloadTask task) {
        StringBuilder builder = new StringBuilder();
        builder.append(task.music.rid).append("_").append(mvQualityToStr(task.quality)).append(".mp4");
        return builder.toString();
    }

    @Override
    public String createSavePath(FinalDownloadTask task) {
        StringBuilder sb = new StringBuilder();
        String parent = PathUtil.getPath(21);
        String mvFileName = buildMvFileName(task);
        sb.append(parent).append(mvFileName);
        return sb.toString();
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        StringBuilder sb = new StringBuilder();
        String parent = PathUtil.getPath(7);
        String mvFileName = buildMvFileName(task);
        sb.append(parent).append(mvFileName);
        return sb.toString();
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        // Equality is checked first, so no move is attempted when the download already sits at its
        // save path. Otherwise the result is the outcome of the move.
        if (task.tempPath.equals(task.savePath) || DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath)) {
            return true;
        } else {
            return false;
        }
    }

    // The quality is not mapped to a name; always null.
    private String mvQualityToStr(MusicQuality quality) {
        return null;
    }

}
