/*
 * Steps that every download strategy supplies: choose a task's save and temp paths, then finish
 * the task on success.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public interface IStrategy {
	String createSavePath(FinalDownloadTask task);
    String createTempPath(FinalDownloadTask task);

    boolean onSuccess(FinalDownloadTask task);
}
