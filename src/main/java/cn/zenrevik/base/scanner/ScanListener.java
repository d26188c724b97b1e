package cn.zenrevik.base.scanner;

/**
 * Callbacks of a file scan.
 */
public interface ScanListener {
    void onScanStart();

    void onScanProgress(float progress, String dir);

    void onScanFileFound(String path);

    void onScanComplete();
}
