package cn.zenrevik.mod.download.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadState;

/**
 * One song in the user's download queue. id is the download proxy's task id while it runs;
 * progress goes from 0 to 1 and speed is in KB/s.
 */
public class DownloadTask {
    public int id;
    public Music music;
    public MusicQuality quality;
    public DownloadState state;
    public float progress;
    public float speed;
}
