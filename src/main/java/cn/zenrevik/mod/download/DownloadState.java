package cn.zenrevik.mod.download;

/**
 * State of a user download task in DownloadMgrImpl.
 */
public enum DownloadState {
    Waiting,
    Downloading,
    Paused,
    Failed,
    Finished
}
