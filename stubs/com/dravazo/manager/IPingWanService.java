// Stand-in for the TV box's WAN ping system service ("pingwanservice"), a device AIDL interface that can't be had; only the members called here.
package com.dravazo.manager;

import android.os.IBinder;
import android.os.IInterface;

public interface IPingWanService extends IInterface {

    abstract class Stub extends DeviceBinder implements IPingWanService {
        static final String DESCRIPTOR = "com.dravazo.manager.IPingWanService";

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IPingWanService asInterface(IBinder iBinder) {
            return asInterface(iBinder, DESCRIPTOR, IPingWanService.class);
        }
    }
}
