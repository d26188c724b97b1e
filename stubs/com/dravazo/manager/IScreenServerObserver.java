// Stand-in for the screen service's observer callback of the TV box, a device AIDL interface that can't be had; only the members called here.
package com.dravazo.manager;

import android.os.IBinder;
import android.os.IInterface;

public interface IScreenServerObserver extends IInterface {

    abstract class Stub extends DeviceBinder implements IScreenServerObserver {
        static final String DESCRIPTOR = "com.dravazo.manager.IScreenServerObserver";

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IScreenServerObserver asInterface(IBinder iBinder) {
            return asInterface(iBinder, DESCRIPTOR, IScreenServerObserver.class);
        }
    }
}
