/*
 * Prefixes error log messages with the file name and line number of the first stack frame outside
 * Thread and DebugLog, found by walking the current thread's stack trace.
 */
package cn.zenrevik.log;

import cn.zenrevik.base.log.KuwoLog;

public class DebugLog {
    public static String callerClassName = null;

    public static void logError(String title, String msg) {
        // If no frame qualifies, getCallerLocation returns null and string concatenation puts the
        // text "null" in front of msg.
        KuwoLog.error(title, DebugLog.getCallerLocation() + msg);
    }

    /**
     * 获取调用调试函数的文件名和行号
     *
     * @return 文件名和行号
     */
    public static String getCallerLocation() {
        String cbuffer = "";
        if (callerClassName == null)
            callerClassName = DebugLog.class.getName();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements == null)
            return null;
        StackTraceElement ele = null;
        // Skips native frames, frames in Thread and frames in DebugLog; the first remaining frame
        // gives text such as "App.java[Line: 126] ".
        for (int idx = 0; idx < elements.length; idx++) {
            ele = elements[idx];
            // 显然native函数体内无文件名和行号信息
            if (ele.isNativeMethod())
                continue;
            // 跳过Thread函数的调用栈，显然将函数调用在Thread.java中堆栈跟踪不是业务的目的
            if (ele.getClassName().equals(Thread.class.getName())
                    || ele.getClassName().equals(callerClassName))
                continue;
            // 可以显示在log控制台的“Logcat”中；
            cbuffer = ele.getFileName() + "[Line: " + ele.getLineNumber()
                    + "] ";
            return cbuffer;
        }
        return null;
    }
}
