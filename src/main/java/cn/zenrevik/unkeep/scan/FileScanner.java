/*
 * Walks directory trees breadth-first on a thread-pool thread, and reports each file whose
 * lowercased extension is in the filter's formats to a single ScanListener. start refuses to run
 * while a walk is active or when the filter has no formats. Otherwise it calls onScanStart on the
 * caller's thread; the worker then calls onScanFileFound for each match, and calls onScanComplete
 * once the walk ends, whether it finished, hit the depth limit or was stopped. stop only sets
 * userCancel, which the walk checks before each root and each directory entry. addObserver must
 * come before start, because no file is reported while the listener is null.
 */
package cn.zenrevik.unkeep.scan;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.scanner.ScanListener;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.mod.scan.IScanner;
import cn.zenrevik.base.natives.NativeScannerFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileScanner implements IScanner {
    public static final String TAG;
    public ScanListener listener;
    public NativeScannerFilter filter;
    public volatile Boolean scanning = Boolean.valueOf(false);
    public volatile boolean userCancel = false;
    /**
     * Counts matches in the current layer only; scanLayers sets it to zero on each pass and uses
     * it just for logging.
     */
    public int foundCount = 0;

    static {
        TAG = "c";
    }

    @Override
    public void addObserver(ScanListener observer) {
        this.listener = observer;
    }

    @Override
    public boolean isScanning() {
        return this.scanning.booleanValue();
    }

    @Override
    public void removeObserver() {
        this.listener = null;
    }

    @Override
    public boolean start(final List<String> paths, NativeScannerFilter filter) {
        synchronized (this.scanning) {
            if (isScanning()) {
                KuwoLog.info(TAG, "正在扫描");
                return false;
            }
            this.userCancel = false;
            this.scanning = Boolean.valueOf(true);
            this.filter = filter;
            if (hasNoFormats()) {
                KuwoLog.info(TAG, "无扫描格式，取消扫描");
                this.scanning = Boolean.valueOf(false);
                return false;
            }
            if (this.listener != null) {
                this.listener.onScanStart();
            }
            ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    KuwoLog.info(FileScanner.TAG, "开始扫描");
                    FileScanner.this.scanLayers(paths);
                    FileScanner.this.scanning = Boolean.valueOf(false);
                    long deltaTime = System.currentTimeMillis() - startTime;
                    KuwoLog.info(FileScanner.TAG, "扫描结束 userCancel:" + FileScanner.this.userCancel + " 耗时: " + deltaTime + "ms");
                    // Called after scanning is set back to false, so a listener that reacts to
                    // completion sees the scanner idle.
                    if (FileScanner.this.listener != null) {
                        FileScanner.this.listener.onScanComplete();
                    }
                }
            });
            // At this point the walk has only been queued, so this is normally true; it is false
            // only if stop ran between setting the flags and this return.
            return !this.userCancel;
        }
    }

    @Override
    public boolean stop() {
        if (!isScanning()) {
            return false;
        }
        this.userCancel = true;
        return true;
    }

    @Override
    public long getDirSize(String path, boolean resetTimer) {
        return 0;
    }

    private boolean hasNoFormats() {
        // True when there is no filter or its format set is empty; start uses it to refuse a scan
        // that could never match anything.
        return this.filter == null || this.filter.getmFormats() == null || this.filter.getmFormats().size() <= 0;
    }

    private boolean isUserCancelled() {
        return this.userCancel;
    }

    private boolean isIgnoredDir(String dirPath) {
        Collection<String> ignoreDirs = this.filter != null ? this.filter.getIgnoreDirs() : null;
        // No filter, or an empty ignore set, means nothing is ignored.
        return (ignoreDirs == null || ignoreDirs.size() <= 0) ? false : ignoreDirs.contains(dirPath.toLowerCase());
    }

    private boolean isIgnoredFile(String filePath) {
        Collection<String> ignoreFiles = this.filter != null ? this.filter.getIgnoreFiles() : null;
        return (ignoreFiles == null || ignoreFiles.size() <= 0) ? false : ignoreFiles.contains(filePath.toLowerCase());
    }

    // Reports matching files in the directory and returns its subdirectories for the next layer
    private List<String> listSubdirectories(String parentDirPath) {
        List<String> directoryListResult = new ArrayList();
        File parentDir = new File(parentDirPath);
        // filter is used without a null check because start runs the walk only when the filter
        // exists and has formats.
        if (!parentDir.exists()) {
            KuwoLog.info(TAG, "file not exists: " + parentDirPath);
            return directoryListResult;
        } else if (this.filter.isIgnoreHiddenFiles() && parentDir.isHidden()) {
            return directoryListResult;
        } else {
            File[] listFiles;
            int length;
            // A root that is itself a file is checked as a single file and contributes no
            // subdirectories.
            if (parentDir.isFile()) {
                acceptFile(parentDir);
            } else if (parentDir.isDirectory()) {
                // Ignore matching compares the lowercased path with the stored (lowercased) entries.
                if (isIgnoredDir(parentDirPath)) {
                    KuwoLog.info(TAG, "不扫描：" + parentDirPath);
                    return directoryListResult;
                }
                listFiles = parentDir.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    length = listFiles.length;
                    for (int i = 0; i < length; i++) {
                        File file = listFiles[i];
                        // Cancel is checked for each entry, so a large directory stops promptly;
                        // entries already reported stay reported.
                        if (isUserCancelled()) {
                            KuwoLog.info(TAG, "用户已取消");
                            break;
                        }
                        String filePath = file.getAbsolutePath();
                        if (file.isDirectory()) {
                            // Subdirectories are only collected here, not entered, which keeps the
                            // walk to one layer per pass.
                            if (!isIgnoredDir(filePath)) {
                                directoryListResult.add(filePath);
                            } else {
                                KuwoLog.info(TAG, "已忽略：" + filePath);
                            }
                        } else if (file.isFile()) {
                            acceptFile(file);
                        }
                    }
                }
            }
            return directoryListResult;
        }
    }

    private String getExtension(File file) {
        String filename = file.getName();
        try {
            // Returns the extension with its dot, lowercased: "Song.MP3" gives ".mp3" and
            // "a.tar.gz" gives ".gz", while ".nomedia" or "README" give null.
            if (filename.startsWith(".") || !filename.contains(".")) {
                return null;
            }
            return filename.substring(filename.lastIndexOf(".")).toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only for a file on the ignore list. Every other outcome, including a reported
     * match, returns false, and callers do not use the result.
     */
    private boolean acceptFile(File file) {
        long fileLength = 0;
        if (this.listener == null) {
            KuwoLog.error(TAG, "scanListener is null");
            return false;
        } else if (this.filter == null || this.filter.getmFormats() == null || this.filter.getmFormats().size() <= 0) {
            KuwoLog.error(TAG, "scanFilter is null or scanFilter.getmFormats() is empty");
            return false;
        } else {
            if (file == null) {
                KuwoLog.error(TAG, "file is null");
            } else if (!this.filter.isIgnoreHiddenFiles() || !file.isHidden()) {
                String path = file.getAbsolutePath();
                // The file length is read only when the minimum-size check is on; a file smaller
                // than getMinFileSize is then skipped before the ignore and extension checks.
                if (this.filter.isSkipMinFile()) {
                    fileLength = file.length();
                }
                if (!this.filter.isSkipMinFile() || fileLength >= this.filter.getMinFileSize()) {
                    if (isIgnoredFile(path)) {
                        KuwoLog.info(TAG, "已忽略：" + path);
                        return true;
                    }
                    String extension = getExtension(file);
                    // ScanConfigurator stores formats with a leading dot, so the dotted extension
                    // from getExtension matches them directly.
                    if (extension != null && this.filter.getmFormats().contains(extension)) {
                        this.foundCount = this.foundCount + 1;
                        if (this.listener != null) {
                            this.listener.onScanFileFound(path);
                        }
                    }
                }
            }
            return false;
        }
    }

    // Breadth-first scan, one directory layer per pass
    private void scanLayers(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            KuwoLog.info(TAG, "扫描列表为空，不执行扫描");
            return;
        }
        // layer counts completed passes, and the walk stops after the pass that makes it 51, so
        // the roots plus at most 50 levels below them are scanned.
        int layer = 0;
        while (!isUserCancelled()) {
            // Subdirectories found in this pass become the roots of the next pass.
            List<String> layerPaths = new ArrayList();
            this.foundCount = 0;
            for (String path : paths) {
                if (isUserCancelled()) {
                    KuwoLog.info(TAG, "用户已取消");
                    break;
                }
                List<String> subdirs = listSubdirectories(path);
                if (!(subdirs == null || subdirs.size() <= 0)) {
                    layerPaths.addAll(subdirs);
                }
            }
            KuwoLog.info(TAG, "第" + layer + "层，扫描完成 扫描到文件" + this.foundCount + "个，目录" + layerPaths.size() + "个");
            layer++;
            // An empty next layer means every branch has been walked to its end.
            if (layerPaths.size() <= 0) {
                KuwoLog.info(TAG, "扫描完成");
                return;
            } else if (layer > 50) {
                KuwoLog.info(TAG, "已达到最大层: " + layer);
                return;
            } else {
                paths = layerPaths;
            }
        }
        KuwoLog.info(TAG, "用户已取消");
    }
}
