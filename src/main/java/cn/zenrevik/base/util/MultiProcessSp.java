package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

public class MultiProcessSp {

	public static AIDLRemoteInterface getRemoteService() {
		return RemoteServiceConnection.getInstance().getRemoteInterface();
	}

	public static boolean getBoolPref(String section, String name, boolean defVal) {
		boolean value = ConfigFacade.getBoolean(section, name, defVal);
		AIDLRemoteInterface remote;
		try {
			remote = getRemoteService();
			if (null != remote) {
				return remote.getBoolValue(section, name, defVal);
			}
		} catch (Exception e) {
			if (ProcessUtils.isInMainProcess(App.getApplication())) {
				LogUtils.log("MultiProcessSp", "getBoolValue", "strKey: " + name + " fail :" + e);
			}
		}
		return value;
	}

	public static boolean setBoolPref(String section, String name, boolean value, boolean sync) {
		AIDLRemoteInterface remote;
		try {
			remote = getRemoteService();
			if (null != remote) {
				remote.setBoolValue(section, name, value);
			}
		} catch (Exception e) {
			if (ProcessUtils.isInMainProcess(App.getApplication())) {
				LogUtils.log("MultiProcessSp", "setBoolValue",
						"strKey: " + name + " strVal: " + value + " fail :" + e);
			}
		}
		return ConfigFacade.setBoolean(section, name, value, sync);
	}

	public static String getStringPref(String section, String name, String value) {
		String v = ConfigFacade.getString(section, name, value);
		AIDLRemoteInterface remote;
		try {
			remote = getRemoteService();
			if (null != remote) {
				v = remote.getStringValue(section, name, value);
			}
		} catch (Exception e) {
			if (ProcessUtils.isInMainProcess(App.getApplication())) {
				LogUtils.log("MultiProcessSp", "getStringValue", "strKey: " + name + " fail :" + e);
			}
		}
		return v;
	}

	public static boolean setStringPref(String section, String name, String value, boolean sync) {
		AIDLRemoteInterface remote;
		try {
			remote = getRemoteService();
			if (null != remote) {
				remote.setStringValue(section, name, value);
			}
		} catch (Exception e) {
			if (ProcessUtils.isInMainProcess(App.getApplication())) {
				LogUtils.log("MultiProcessSp", "setStringValue",
						"strKey: " + name + " strVal: " + value + " fail :" + e);
			}
		}
		return ConfigFacade.setString(section, name, value, sync);
	}

	public static int getIntPref(String section, String name, int value) {
		int v = ConfigFacade.getInt(section, name, value);
		AIDLRemoteInterface remote;
		try {
			remote = getRemoteService();
			if (null != remote) {
				v = remote.getIntValue(section, name, value);
			}
		} catch (Exception e) {
			if (ProcessUtils.isInMainProcess(App.getApplication())) {
				LogUtils.log("MultiProcessSp", "getIntValue", "strKey: " + name + " fail :" + e);
			}
		}
		return v;
	}

	public static boolean setIntPref(String section, String name, int value, boolean sync) {
		AIDLRemoteInterface remote;
		try {
			remote = getRemoteService();
			if (null != remote) {
				remote.setIntValue(section, name, value);
			}
		} catch (Exception e) {
			if (ProcessUtils.isInMainProcess(App.getApplication())) {
				LogUtils.log("MultiProcessSp", "setIntValue",
						"strKey: " + name + " strVal: " + value + " fail :" + e);
			}
		}
		return ConfigFacade.setInt(section, name, value, sync);
	}
}
