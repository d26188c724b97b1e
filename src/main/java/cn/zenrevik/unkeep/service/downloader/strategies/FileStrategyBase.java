/*
 * Handles plain file tasks. The save path is the one the task already carries, and the temp path
 * adds ".dat" to it, so "a.zip" becomes "a.zip.dat". On success the temp file is moved over the
 * save path.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public class FileStrategyBase implements IStrategy {
	public static String createTempPath_s(String savePath) {
		return savePath + ".dat";
	}
	@Override
	public String createSavePath(FinalDownloadTask task) {
		return task.savePath;
	}

	@Override
	public String createTempPath(FinalDownloadTask task) {
		return createTempPath_s(task.savePath);
	}

	@Override
	public boolean onSuccess(FinalDownloadTask task) {
        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
	}
}
