/*
 * Static logging front end whose output stays off until setEnabled(true) supplies a Logger2. Each
 * level method then drops an empty tag or message, adds the caller info from StackTraceUtils in
 * front and a fixed suffix after, and hands the text to Logger2. Server reporting goes through the
 * shared LogManager, which init starts, and sendToServer uses it only while the network is
 * connected.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StackTraceUtils;

public final class KuwoLog {
	public static Logger2 logger;
	/**
	 * Defaults to false, so nothing is logged before setEnabled(true).
	 */
	public static volatile boolean enabled;

	public static volatile boolean sendAllowed = true;
	public static volatile int level = 3;

	public static LogManager sender = new LogManager();
	public static boolean initialized = false;

	/**
	 * Returns false without calling LogManager when there is no connection; otherwise returns the
	 * result of logRealMsg.
	 */
	public static boolean sendToServer(String category, String format, int active) {
		if (!NetworkStateUtil.isConnected()) {
			return false;
		}
		
		return KuwoLog.getSender().logRealMsg(category, format, active);
	}
	public static void debug(String tag, String message) {
		if (!KuwoLog.enabled || KuwoLog.logger == null) {
			return;
		}

		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
			return;
		}

		// Locks on the tag String object, so only calls passing the same String instance are
		// serialized; equal but distinct strings do not share a lock.
		synchronized (tag) {
			message = KuwoLog.getAppInfo() + message + "->DemoPlayer(demo_channel2.6.7.1)";
			KuwoLog.logger.debug(tag, message);
		}
	}
	
	public static void info(String tag, String message) {
		if (!KuwoLog.enabled || KuwoLog.logger == null) {
			return;
		}

		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
			return;
		}

		synchronized (tag) {
			message = KuwoLog.getAppInfo() + message + "->DemoPlayer(demo_channel2.6.7.1)";
			KuwoLog.logger.info(tag, message);
		}
	}

	public static void warn(String tag, String message) {
		if (!KuwoLog.enabled || KuwoLog.logger == null) {
			return;
		}

		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
			return;
		}

		synchronized (tag) {
			message = KuwoLog.getAppInfo() + message + "->DemoPlayer(demo_channel2.6.7.1)";
			KuwoLog.logger.warn(tag, message);
		}
	}

	public static void error(String tag, String message) {
		if (!KuwoLog.enabled || KuwoLog.logger == null) {
			return;
		}

		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
			return;
		}

		synchronized (tag) {
			message = KuwoLog.getAppInfo() + message + "->DemoPlayer(demo_channel2.6.7.1)";
			KuwoLog.logger.error(tag, message);
		}
	}
	
	public static void d(String tag, String message) {
		debug(tag, message);
	}

	public static void i(String tag, String message) {
		info(tag, message);
	}

	public static void e(String tag, String message) {
		error(tag, message);
	}

	public static void v(String tag, String message) {
		verbose(tag, message);
	}

	public static void logException(String tag, Exception ex) {
		logThrowable(tag, ex);
	}

	public static boolean isSenderReady() {
		return KuwoLog.getSender().sendClientLog();
	}

	public static void verbose(String tag, String message) {
		if (!KuwoLog.enabled || KuwoLog.logger == null) {
			return;
		}

		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
			return;
		}

		synchronized (tag) {
			message = KuwoLog.getAppInfo() + message + "->DemoPlayer(demo_channel2.6.7.1)";
			KuwoLog.logger.verbose(tag, message);
		}
	}

	public static void init() {
		// The initialized flag turns repeated calls into no-ops, so LogManager.init is not rerun.
		if (!initialized) {
			KuwoLog.sender.init();
			initialized = true;
		}
	}

	public static synchronized LogManager getSender() {
		return KuwoLog.sender;
	}

	public static String getAppInfo() {
		return StackTraceUtils.getCallerInfo();
	}

	public static void logThrowable(String tag, Throwable tr) {
		if (!KuwoLog.enabled || KuwoLog.logger == null) {
			return;
		}

		// Unlike the level methods, only the tag is checked; a null Throwable is passed on, and
		// Logger2 turns it into an empty message.
		if (TextUtils.isEmpty(tag)) {
			return;
		}

		synchronized (tag) {
			KuwoLog.logger.logException("DemoPlayer" + tag, tr);
		}
	}

	public static synchronized void logException(Exception ex) {
		if (!KuwoLog.enabled || KuwoLog.logger == null) {
			return;
		}

		KuwoLog.logger.logException("DemoPlayerException", ex);
	}

	public static synchronized void setEnabled(boolean enable) {
		KuwoLog.enabled = enable;
		// A Logger2 is fetched only on the first enable. Disabling keeps it, and the enabled
		// checks alone stop output.
		if (KuwoLog.enabled && KuwoLog.logger == null) {
			KuwoLog.logger = Logger2.getInstance();
			KuwoLog.logger.enable();
		}
	}
}
