package cn.zenrevik.unkeep.service.downloader;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;

/**
 * The bitrate (kbps) and format asked of the anti-stealing service for a quality: fluent 48k aac,
 * high 128k mp3, perfect 320k mp3, lossless 2000k flac; AUTO asks for 128k. MV downloads ask for
 * mp4.
 */
public class BitrateInfo {
    public static int getBitrateNum(MusicQuality quality, DownloadProxy.TaskType type) {
        switch (quality) {
            case FLUENT:
                return 48;
            case AUTO:
            case HIGHQUALITY:
                return 128;
            case PERFECT:
                return 320;
            case LOSSLESS:
                return 2000;
            default:
                throw new IllegalArgumentException("no bitrate for " + quality);
        }
    }

    /**
     * For example HIGHQUALITY gives "128kmp3".
     */
    public static String getBitrateString(MusicQuality quality, DownloadProxy.TaskType type) {
        int bitrate = getBitrateNum(quality == null ? MusicQuality.AUTO : quality, type);
        String format;
        if (type == DownloadProxy.TaskType.DOWNMV) {
            format = "mp4";
        } else if (bitrate == 48) {
            format = "aac";
        } else if (bitrate == 2000) {
            format = "flac";
        } else {
            format = "mp3";
        }
        return bitrate + "k" + format;
    }
}
