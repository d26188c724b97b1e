package cn.zenrevik.mod.download;

import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

/**
 * Download callbacks as the receivers handle them: the binder form sends the data source and the
 * error as ordinals, which arrive here as the enums below.
 */
public abstract class DownloadDelegate extends AIDLDownloadDelegate.Stub {

    public enum DataSrc {
        NET, LOCAL_PART, LOCAL_FULL
    }

    public enum ErrorCode {
        SUCCESS, ANTISTEALING_FAILED, NO_NET, NET_ERROR, IO_ERROR, NO_SDCARD, LIMIT_SPACE, NOSPACE,
        ONLYWIFI, OTHERS
    }

    @Override
    public void DownloadDelegate_Start(int taskId, int type, String url, String path, int totalSize,
                                       int currentSize, int bitrate, int src) {
        DownloadDelegate_Start(taskId, type, url, path, totalSize, currentSize, bitrate, DataSrc.values()[src]);
    }

    @Override
    public void DownloadDelegate_Finish(int taskId, int type, int error, String savePath) {
        DownloadDelegate_Finish(taskId, type, ErrorCode.values()[error], savePath);
    }

    public abstract void DownloadDelegate_Start(int taskId, int type, String url, String path, int totalSize,
                                                int currentSize, int bitrate, DataSrc src);

    public abstract void DownloadDelegate_Finish(int taskId, int type, ErrorCode error, String savePath);
}
