/*
 * Connects to the service registered as "screenservice" and stores the result in a static field
 * shared by all instances.
 */
package com.dravazo.manager;

import android.os.ServiceManager;

public class ScreenManagerService {
  public static IScreenService screenService;

  public ScreenManagerService() {
    // This ensures the SystemInfoManager singleton and its service lookup exist before the screen
    // service is resolved.
    SystemInfoManager.getInstance();
    screenService = IScreenService.Stub.asInterface(ServiceManager.getService("screenservice"));
    if(screenService == null) {
      String message = "----------------mScreenService = "+screenService;
    }
  }
 
}
