/*
 * Holds one lazily created SystemInfoManager, whose constructor looks up "SystemInfoService"
 * through ServiceManager.
 */
package com.dravazo.manager;

import android.os.ServiceManager;

public class SystemInfoManager {
    public static SystemInfoManager instance;

    /**
     * The first call creates and stores the instance, and later calls return that same object, so
     * the lookup runs once per stored instance.
     */
    static public SystemInfoManager getInstance() {
      if(instance != null)
        return instance;
      instance = new SystemInfoManager();
      return instance;
    }
    public SystemInfoManager () {
      ISystemInfoService.Stub.asInterface(ServiceManager.getService("SystemInfoService"));
    }
}
