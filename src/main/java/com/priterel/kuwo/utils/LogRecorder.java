/*
 * Keeps a lazily created singleton tied to a log file in the public Downloads directory.
 * getInstance creates the instance once under a class lock and calls ensureLogFile, which creates
 * the file only when enabled is true. log writes nothing.
 */
package com.priterel.kuwo.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 日志记录工具类
 */
public class LogRecorder {

    public static boolean enabled = false; // 日志输出开关

    /**
     * Resolved when the class loads, before enabled is consulted.
     */
    public static File logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + File.separator + "LogRecorder.txt");

    public static LogRecorder instance;

    public static LogRecorder getInstance() {
        synchronized (LogRecorder.class) {
            if (instance == null) {
                instance = new LogRecorder();
                instance.ensureLogFile();
            }
        }
        return instance;
    }

    public void log(String loggin, String msg, Object... args) {
    }

    /**
     * 确保日志文件存在
     */
    public final boolean ensureLogFile() {
        // With logging off, success is reported without touching storage.
        if (!enabled) {
            return true;
        }
        if (!logFile.exists()) {
            try {
                return logFile.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
