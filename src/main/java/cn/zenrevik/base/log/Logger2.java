/*
 * Thin wrapper over android.util.Log. Each level method passes the tag and message straight to the
 * matching Log call and returns its result, and logException turns a Throwable's stack trace into
 * text and logs it at error level.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * 日志基础类.
 */
@SuppressLint("SimpleDateFormat")
public class Logger2 {
    public static Map<String, Logger2> instances;
    
    public int level = Log.INFO;
    public boolean enabled = true;
    
    public final Object lock = new Object();
    public String tag = null;

    /**
     * Replaces the INFO starting value of level with VERBOSE.
     */
    public Logger2() {
    	this.level = Log.VERBOSE;
    }
    
    public static synchronized Logger2 getInstance() {
        // Returns a new Logger2 on each call rather than a cached one.
        return new Logger2();
    }

    public void enable() {
        this.enabled = true;
    }
    
    public int warn(String tag, String message) {
        return Log.w(tag, message);
    }


    public int info(String tag, String message) {
        return Log.i(tag, message);
    }

    public int error(String tag, String message) {
        return Log.e(tag, message);
    }

    public int debug(String tag, String message) {
        return Log.d(tag, message);
    }

    public int verbose(String tag, String message) {
        return Log.v(tag, message);
    }

    public int logException(String tag, Throwable throwable) {
    	return this.error(tag, this.stackTraceToString(throwable));
    }

    /**
     * printStackTrace writes into the StringWriter through the PrintWriter, so the text includes
     * any "Caused by" chain; a null throwable gives an empty string.
     */
    public String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);

        return writer.toString();
    }
}
