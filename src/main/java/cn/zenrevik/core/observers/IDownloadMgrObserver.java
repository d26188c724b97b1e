/*
 * Download callbacks: the result of adding a Music with error code and message, a task's state or
 * progress change, and the new list total.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.download.bean.DownloadTask;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IDownloadMgrObserver extends IObserverBase {
    void IDownloadObserver_OnTaskAddResult(Music music, int errCode, String errMsg);
    void IDownloadObserver_OnStateChanged(DownloadTask task);
    void IDownloadObserver_OnProgressChanged(DownloadTask task);
    void IDownloadObserver_OnListChanged(int total);
}
