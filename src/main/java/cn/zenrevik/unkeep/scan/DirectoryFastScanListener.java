package cn.zenrevik.unkeep.scan;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * A scan listener that first gets the bare file list, before the tags are read.
 */
public interface DirectoryFastScanListener extends DirectoryScanListener {
    void ScanListener_onFileScanFinished(boolean cancelled, int foundCount, int failedCount, List<Music> musics);
}
