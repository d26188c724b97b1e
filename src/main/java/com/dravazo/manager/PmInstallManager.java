/*
 * Looks up the service registered as "PmInstallService" and converts it with
 * IPmInstallService.Stub.asInterface.
 */
package com.dravazo.manager;

import android.os.ServiceManager;

public class PmInstallManager {
    public PmInstallManager () {
       IPmInstallService.Stub.asInterface(ServiceManager.getService("PmInstallService"));
    }
    
}
