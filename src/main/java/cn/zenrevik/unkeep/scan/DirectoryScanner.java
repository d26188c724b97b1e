/*
 * Finds audio files under a set of root directories and turns them into Music tracks on background
 * threads. startScan resets all shared state, builds the roots and the filter, registers itself as
 * the FileScanner observer and starts it. The scanner thread then pushes each matching path
 * through onScanFileFound into pendingPaths, and sets queueDone through onScanComplete.
 * MusicRecognizeTask drains that queue into musicList and ends with notifyFinish, which calls the
 * listener at most once per scan. The counters, lists and flags are shared between the caller, the
 * scanner thread and the task thread.
 */
package cn.zenrevik.unkeep.scan;

import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.scanner.ScanListener;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.mod.scan.IDirectoryScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One scan pipeline: FileScanner reports paths through the ScanListener callbacks,
 * MusicRecognizeTask turns them into Music tracks, and notifyFinish reports the result once.
 */
public final class DirectoryScanner implements ScanListener, IDirectoryScanner {
    /**
     * Incremented on the scanner thread for every queued path, and reported to the listener as the
     * found total.
     */
    public int foundCount;
    /**
     * Counts every dequeued path the task handled, whether it was kept or rejected; a path whose
     * handling threw is not counted.
     */
    public int processedCount;
    public int failedCount;
    public ScanConfigurator configurator = new ScanConfigurator();
    public ArrayList<Music> musicList = new ArrayList();
    public volatile boolean scanning = false;
    public volatile boolean cancelled = false;
    public ArrayList<String> scanDirs = new ArrayList();
    /**
     * Filled by onScanFileFound on the scanner thread and drained by the single
     * MusicRecognizeTask. The capacity is Integer.MAX_VALUE, so add throws only once that many
     * paths are waiting.
     */
    public BlockingQueue<String> pendingPaths = new LinkedBlockingQueue(Integer.MAX_VALUE);
    public long startTime = 0;
    public long scanStartTime = 0;
    /**
     * Set by onScanComplete after the scanner returns from its walk; the task stops only when this
     * is set and the queue is empty.
     */
    public volatile boolean queueDone = false;
    public volatile boolean finished = false;
    public DirectoryScanListener listener = null;
    public FileScanner scanner = new FileScanner();

    /**
     * Consumer side of the pipeline. When the listener is a DirectoryFastScanListener,
     * createUnknownMusic turns each path into a track, which is kept without a duration check. The
     * listener gets that list through ScanListener_onFileScanFinished, and only then does
     * scanMusicTag fill each track and the duration check run. Otherwise scanMusicFile builds each
     * track and the check runs at once.
     */
    public class MusicRecognizeTask implements Runnable {
        private MusicRecognizeTask() {
        }

        @Override
        public void run() {
            boolean fastReturn;
            if (DirectoryScanner.this.listener instanceof DirectoryFastScanListener) {
                fastReturn = true;
            } else {
                fastReturn = false;
            }
            // Polls every 200 ms instead of blocking on take, so it can notice cancelled and
            // queueDone. The scanner calls onScanComplete only after its last onScanFileFound, so
            // breaking on an empty queue with queueDone set never drops a found path.
            while (!DirectoryScanner.this.cancelled) {
                if (!DirectoryScanner.this.pendingPaths.isEmpty()) {
                    try {
                        File f = new File((String) DirectoryScanner.this.pendingPaths.take());
                        Music track = null;
                        String path = f.getAbsolutePath();
                        if (fastReturn) {
                            track = MusicTagScanner.createUnknownMusic(path);
                        } else {
                            track = MusicTagScanner.scanMusicFile(path);
                        }
                        if (track == null) {
                            KuwoLog.warn("DirectoryScanner", "[recognizeMusic] scanMusicTag failed" + f.getAbsolutePath());
                            DirectoryScanner.this.failedCount = DirectoryScanner.this.failedCount + 1;
                        } else if (fastReturn || DirectoryScanner.this.configurator.isValidDuration(track)) {
                            DirectoryScanner.this.musicList.add(track);
                        } else {
                            KuwoLog.debug("DirectoryScanner", "[recognizeMusic] checkDuration failed.  name = " + (track.name == null ? "null" : track.name) + ", filepath = " + (track.filePath == null ? "null" : track.filePath) + ", filesize = " + track.fileSize + ", dureation = " + track.duration);
                            DirectoryScanner.this.failedCount = DirectoryScanner.this.failedCount + 1;
                        }
                        DirectoryScanner.this.processedCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (DirectoryScanner.this.queueDone) {
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // fast listeners get the bare file list first, tags are read afterwards
            if (fastReturn) {
                if (DirectoryScanner.this.listener != null) {
                    ((DirectoryFastScanListener) DirectoryScanner.this.listener).ScanListener_onFileScanFinished(DirectoryScanner.this.cancelled, DirectoryScanner.this.foundCount, DirectoryScanner.this.failedCount, DirectoryScanner.this.musicList);
                }
                // Rebuilds the list so that only tracks passing the duration check after
                // scanMusicTag reach the final callback. Failures found here are added to
                // failedCount after ScanListener_onFileScanFinished has already reported its
                // value.
                ArrayList fastMusicList = new ArrayList();
                if (!(DirectoryScanner.this.musicList == null || DirectoryScanner.this.musicList.size() <= 0)) {
                    for (Music track2 : DirectoryScanner.this.musicList) {
                        MusicTagScanner.scanMusicTag(track2.filePath, track2);
                        if (DirectoryScanner.this.configurator.isValidDuration(track2)) {
                            fastMusicList.add(track2);
                        } else {
                            KuwoLog.debug("DirectoryScanner", "[recognizeMusic] checkDuration failed.  name = " + (track2.name == null ? "null" : track2.name) + ", filepath = " + (track2.filePath == null ? "null" : track2.filePath) + ", filesize = " + track2.fileSize + ", dureation = " + track2.duration);
                            DirectoryScanner.this.failedCount = DirectoryScanner.this.failedCount + 1;
                            continue;
                        }
                    }
                }
                DirectoryScanner.this.musicList = fastMusicList;
            }
            DirectoryScanner.this.notifyFinish();
        }
    }

    @Override
    public synchronized Music scanMusic(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return MusicTagScanner.scanMusicFile(new File(path).getAbsolutePath());
    }

    @Override
    public void startScan(List<String> filePathList, boolean checkDuration, DirectoryScanListener listener, List<String> ignoreFilePathList) {
        // Set to false if FileScanner.start throws, by both catch blocks.
        boolean success = true;
        List<String> paths = new ArrayList();
        // State is reset under the lock before the new scan starts, so counters and lists from an
        // earlier scan never carry into this one.
        synchronized (this) {
            this.cancelled = false;
            this.scanning = true;
            this.musicList.clear();
            this.scanDirs.clear();
            this.pendingPaths.clear();
            this.processedCount = 0;
            this.failedCount = 0;
            this.foundCount = 0;
            this.queueDone = false;
            this.finished = false;
            this.listener = listener;
            // With no roots given, the scan uses "/storage" when the external storage directory
            // exists and is a directory, and "/" otherwise; either root is added only if it
            // exists.
            if (filePathList == null || filePathList.isEmpty()) {
                boolean pathExists;
                File e = Environment.getExternalStorageDirectory();
                if (e == null || !e.exists() || !e.isDirectory()) {
                    pathExists = false;
                } else {
                    pathExists = true;
                }
                if (e == null || !pathExists) {
                    addIfExists("/", paths);
                } else {
                    addIfExists("/storage", paths);
                }
            } else {
                for (String s : filePathList) {
                    addIfExists(s, paths);
                }
            }
            // configure clears the ignore lists and the formats, so it has to run before the
            // ignore entries below are added.
            this.configurator.configure(checkDuration, true);
        }
        if (!(ignoreFilePathList == null || ignoreFilePathList.isEmpty())) {
            for (String path : ignoreFilePathList) {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    // A path that does not exist is only logged; it is neither a directory nor a
                    // file, so no ignore entry is added for it.
                    if (!file.exists()) {
                        KuwoLog.info("DirectoryScanner", "忽略目录不存在：" + path);
                    }
                    if (file.isDirectory()) {
                        this.configurator.addIgnoreDir(path);
                    } else if (file.isFile()) {
                        this.configurator.addIgnoreFile(path);
                    }
                }
            }
        }
        notifyStart();
        scanner.addObserver(this);
        KuwoLog.error("DirectoryScanner", "dirs.size()： " + paths.size());
        try {
            // start returns false when the scanner is already walking, when the filter has no
            // formats, or when it was stopped at once. In that case, as after a throw, no
            // recognize task is started and the scan ends immediately through notifyFinish.
            success = scanner.start(paths, this.configurator.scanFilter);
        } catch (Exception e2) {
            success = false;
            KuwoLog.debug("yjsf", "Exception=" + e2.toString());
            e2.printStackTrace();
        } catch (Error e3) {
            success = false;
            KuwoLog.debug("yjsf", "Error=" + e3.toString());
            e3.printStackTrace();
        }
        if (success) {
            ThreadPool.execute(ThreadPool.TaskPriority.NORMAL, new MusicRecognizeTask());
            return;
        }
        KuwoLog.error("DirectoryScanner", "[DirectoryScanner] call NativeScannerManager::startScan failed!");
        notifyFinish();
    }

    @Override
    public void cancelScan() {
        // cancelled is set only while a scan is running; the task loop sees it and ends with
        // notifyFinish reporting cancelled as true. stop is called on a pool thread in every case,
        // and it takes effect only if the scanner is still walking.
        if (this.scanning) {
            this.cancelled = true;
            this.scanning = false;
        }
        ThreadPool.execute(ThreadPool.TaskPriority.NORMAL, new Runnable() {
            @Override
            public void run() {
                scanner.stop();
            }
        });
    }

    @Override
    public boolean isScanning() {
        return this.scanning;
    }

    @Override
    public void onScanStart() {
        KuwoLog.debug("DirectoryScanner", "[OnScanStart] ");
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onScanProgress(float progress, String dir) {
    }

    @Override
    public void onScanComplete() {
        this.queueDone = true;
    }

    @Override
    public void onScanFileFound(String filepath) {
        // Paths that arrive after a cancel are dropped, because the task stops on cancelled and
        // would not consume them.
        if (!this.cancelled) {
            try {
                this.pendingPaths.add(filepath);
                this.foundCount++;
            } catch (IllegalStateException e) {
                KuwoLog.logThrowable("DirectoryScanner", e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private boolean addIfExists(String dirPath, Collection<String> scanRoots) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File file = new File(dirPath);
        if (!file.exists()) {
            return false;
        }
        return scanRoots.add(file.getAbsolutePath());
    }

    private void notifyStart() {
        this.scanStartTime = System.currentTimeMillis();
        if (this.listener != null) {
            this.listener.ScanListener_onScanStarted();
        }
    }

    private void notifyFinish() {
        if (!this.finished) {
            // The flag is set before any cleanup, so a second call returns at once. The
            // configurator reset empties the formats and both ignore lists.
            this.finished = true;
            KuwoLog.debug("DirectoryScanner", "[notifyFinish] total time = " + (System.currentTimeMillis() - this.scanStartTime));
            this.configurator.reset();
            this.scanning = false;
            this.pendingPaths.clear();
            if (this.listener != null) {
                // The field is cleared before the call. The list passed in is cleared as soon as
                // the call returns, so a listener that keeps the tracks must copy them inside the
                // callback.
                DirectoryScanListener listener = this.listener;
                this.listener = null;
                listener.ScanListener_onScanFinished(this.cancelled, this.foundCount, this.failedCount, this.musicList);
            }
            this.musicList.clear();
        }
    }
}
