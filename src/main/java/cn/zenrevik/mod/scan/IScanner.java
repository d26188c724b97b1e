/*
 * Contract of a file walker with one observer: start takes root paths and a native filter, stop
 * ends the walk, getDirSize measures one folder.
 */
package cn.zenrevik.mod.scan;

import java.util.List;

import cn.zenrevik.base.natives.NativeScannerFilter;
import cn.zenrevik.base.scanner.ScanListener;

/**
 * Walks folders for files that pass a filter.
 */
public interface IScanner {
    void addObserver(ScanListener observer);

    void removeObserver();

    boolean isScanning();

    boolean start(List<String> paths, NativeScannerFilter filter);

    boolean stop();

    long getDirSize(String path, boolean resetTimer);
}
