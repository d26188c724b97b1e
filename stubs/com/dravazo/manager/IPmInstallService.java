// Stand-in for the TV box's package install system service ("PmInstallService"), a device AIDL interface that can't be had; only the members called here.
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPmInstallService extends IInterface {

    abstract class Stub extends Binder implements IPmInstallService {
        static final String DESCRIPTOR = "com.dravazo.manager.IPmInstallService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPmInstallService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IPmInstallService) {
                return (IPmInstallService) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IPmInstallService {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
