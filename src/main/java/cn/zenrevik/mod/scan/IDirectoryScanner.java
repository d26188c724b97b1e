/*
 * Contract of a music folder scanner: reading one file into a Music, or a cancellable scan of
 * several paths that reports to a listener and skips ignored paths.
 */
package cn.zenrevik.mod.scan;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.scan.DirectoryScanListener;

/**
 * Scans folders for music files.
 */
public interface IDirectoryScanner {
    Music scanMusic(String path);

    void startScan(List<String> filePathList, boolean checkDuration, DirectoryScanListener listener,
                   List<String> ignoreFilePathList);

    void cancelScan();

    boolean isScanning();
}
