package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealing;
import cn.zenrevik.unkeep.service.downloader.strategies.IStrategy;

/**
 * One task in DownloadMgr's queues, as DownloadCore works it through: a song (music set) or a
 * plain file (url and savePath set). Callbacks go to delegate on targetHandler.
 */
public class FinalDownloadTask {
    public int taskID;
    public DownloadProxy.TaskType type;
    public MusicQuality quality;
    public Music music;
    public AIDLDownloadDelegate delegate;
    public Handler targetHandler;
    public IStrategy downloadStrategy;
    public AntiStealing.AntiStealingResult antiResult;
    public String url;
    public String tempPath;
    public String savePath;
    public String format;
    public int bitrate;
    public boolean running;
    public boolean started;
}
