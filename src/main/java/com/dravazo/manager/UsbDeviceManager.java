/*
 * Looks up the service registered as "UsbDeviceService" and converts it with
 * IUsbDeviceService.Stub.asInterface.
 */
package com.dravazo.manager;

import android.os.ServiceManager;

public class UsbDeviceManager {
    public UsbDeviceManager () {
        IUsbDeviceService.Stub.asInterface(ServiceManager.getService("UsbDeviceService"));
    }   
}
