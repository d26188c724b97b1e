// Stand-in for the TV box's key code system service ("KeyCodeService"), a device AIDL interface that can't be had; only the members called here.
package com.dravazo.manager;

import android.os.IBinder;
import android.os.IInterface;

public interface IKeyCodeService extends IInterface {

    abstract class Stub extends DeviceBinder implements IKeyCodeService {
        static final String DESCRIPTOR = "com.dravazo.manager.IKeyCodeService";

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IKeyCodeService asInterface(IBinder iBinder) {
            return asInterface(iBinder, DESCRIPTOR, IKeyCodeService.class);
        }
    }
}
