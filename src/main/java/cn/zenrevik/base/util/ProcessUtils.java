package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.application.App;

import java.util.List;

public class ProcessUtils {

	/**
	 * 当前进程的进程名
	 */
	public static String currentProcessName;

	/**
	 * 判断当前是否为主进程
	 *
	 * @param context
	 *            用于获取包名的上下文
	 * @return true为主进程，false为其他进程
	 */
	public static boolean isMainProcess(Context context) {
		if (TextUtils.isEmpty(currentProcessName)) {
			currentProcessName = getProcessName(context, android.os.Process.myPid());
		}
		String mainProcess = null;
		if (context != null) {
			mainProcess = context.getPackageName();
		}
		if (currentProcessName != null) {
			return currentProcessName.equals(mainProcess);
		} else {
			return false;
		}
	}

	/**
	 * 判断当前进程是否为指定的进程
	 */
	public static boolean isCurrentProcess(Context context, String processName) {
		String p = getProcessName(context, android.os.Process.myPid());
		return p.equals(processName);
	}

	/**
	 * 判断当前是否为主进程，优先使用App提供的主进程名
	 */
	public static boolean isInMainProcess(Application context) {
		String processName = App.getInstance().getMainProcessName();
		if (TextUtils.isEmpty(processName)) {
			return isMainProcess(context);
		} else {
			return ProcessUtils.isCurrentProcess(context, processName);
		}
	}

	/**
	 * 获得进程名
	 */
	public static String getProcessName(Context context, int pID) {
		if (context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
			if (runningApps == null) {
				return "";
			}
			for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
				if (procInfo.pid == pID) {
					return procInfo.processName;
				}
			}
		}
		return "";
	}

}
