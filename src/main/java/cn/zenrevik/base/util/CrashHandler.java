package cn.zenrevik.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.servicelog.LogReporter;

/**
 * Default handler of uncaught exceptions: stores the stack trace as a crash log for the next
 * upload, then hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            KuwoLog.error("CrashHandler", "thread " + thread.getName() + ": " + writer);
            LogReporter.reportText(writer.toString());
        } catch (Throwable ignored) {
            // the crash itself must still reach the previous handler
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, ex);
        }
    }
}
