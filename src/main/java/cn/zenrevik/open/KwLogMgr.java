/*
 * Reports app start, exit and install events through LogReporter. Static flags make start and
 * install report only on their first call. sendAppStop uses the startTime that sendAppStart
 * recorded, so it reports nothing if start was never sent.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.stat.event.AppEvent;
import cn.zenrevik.base.servicelog.LogReporter;
import cn.zenrevik.base.log.KuwoLog;

public class KwLogMgr {
	public static final String TAG = "KwLogMgr";
	public static boolean sendAppStart;
	public static boolean sendNewInstall;
	public static long startTime;

	/**应用程序开始时上报*/
	public static void sendAppStart() {
		KuwoLog.info(TAG, "sendAppStart:" + sendAppStart);
		if (sendAppStart) {
			return;
		}
		sendAppStart = true;
		startTime = System.currentTimeMillis();
		LogReporter.reportAppState(AppEvent.AppStatus.Start);
	}

	/**应用程序关闭时上报*/
	public static void sendAppStop() {
		long current = System.currentTimeMillis();
		// Skips the report when start was never recorded (startTime 0) or the clock went
		// backwards; e.g. a start at 1000 ms and a stop at 4000 ms report a duration of 3000.
		if (startTime > 0 && startTime <= current) {
			LogReporter.reportAppStateTimed(AppEvent.AppStatus.Exit, current, current - startTime);
		}
	}

	/**安装应用程序时上报*/
	public static void sendNewInstall() {
		KuwoLog.info(TAG, "sendNewInstall:" + sendNewInstall);
		if (sendNewInstall) {
			return;
		}
		sendNewInstall = true;
		LogReporter.reportAppState(AppEvent.AppStatus.Install);
	}
}
