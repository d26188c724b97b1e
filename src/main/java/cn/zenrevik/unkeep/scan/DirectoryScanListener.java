package cn.zenrevik.unkeep.scan;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * Told when a folder scan starts and when it ends, with the tracks found.
 */
public interface DirectoryScanListener {
    void ScanListener_onScanStarted();

    void ScanListener_onScanFinished(boolean cancelled, int foundCount, int failedCount, List<Music> musics);
}
