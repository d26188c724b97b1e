/*
 * Static entry point for typed config reads and writes. Each call goes through getInstance, which
 * runs init on the shared ConfigMgrImpl once, under the class lock, before returning it. The
 * notifyChanged flag on setters is passed straight through and decides whether observers hear
 * about the change.
 */
package cn.zenrevik.base.config;

public final class ConfigFacade {
	public static ConfigMgrImpl instance = new ConfigMgrImpl();
	/**
	 * Read and written inside synchronized getInstance, which keeps init from running twice when
	 * the first calls race.
	 */
	public static boolean initialized = false;
	
	public static boolean getBoolean(String group, String key, boolean defaultValue){
		return getInstance().getBoolean(group, key, defaultValue);
	}
	
	public static boolean setBoolean(String group, String key, boolean value, boolean notifyChanged ){
		return getInstance().setBoolean(group, key, value, notifyChanged);
	}
	
	public static String getString(String group, String key, String defaultValue){
		return getInstance().getString(group, key, defaultValue);
	}

	public static boolean setString(String group, String key, String value, boolean notifyChanged ){
		return getInstance().setString(group, key, value, notifyChanged);
	}
	
	public static int getInt(String group, String key, int defaultValue){
		return getInstance().getInt(group, key, defaultValue);
	}

	public static boolean setInt(String group, String key, int value, boolean notifyChanged ){
		return getInstance().setInt(group, key, value, notifyChanged);
	}
	
	public static long getLong(String group, String key, long defaultValue){
		return getInstance().getLong(group, key, defaultValue);
	}

	public static boolean setLong(String group, String key, long value, boolean notifyChanged ){
		return getInstance().setLong(group, key, value, notifyChanged);
	}
	
	public static float getFloat(String group, String key, float defaultValue){
		return getInstance().getFloat(group, key, defaultValue);
	}

	public static boolean setFloat(String group, String key, float value, boolean notifyChanged ){
		return getInstance().setFloat(group, key, value, notifyChanged);
	}
	
	/**
	 * The first call runs init and later calls skip it, so ConfigMgrImpl's stores exist before any
	 * getter uses them.
	 */
	public synchronized static ConfigMgrImpl getInstance(){
		if(!initialized){
			instance.init();
			initialized = true;
		}
		
		return instance;
	}
}
