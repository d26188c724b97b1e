// Stand-in for the TV box's package install system service ("PmInstallService"), a device AIDL interface that can't be had; only the members called here.
package com.dravazo.manager;

import android.os.IBinder;
import android.os.IInterface;

public interface IPmInstallService extends IInterface {

    abstract class Stub extends DeviceBinder implements IPmInstallService {
        static final String DESCRIPTOR = "com.dravazo.manager.IPmInstallService";

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IPmInstallService asInterface(IBinder iBinder) {
            return asInterface(iBinder, DESCRIPTOR, IPmInstallService.class);
        }
    }
}
