// Stand-in for the TV box's WAN ping system service ("pingwanservice"), a device AIDL interface that can't be had; only the members called here.
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPingWanService extends IInterface {

    abstract class Stub extends Binder implements IPingWanService {
        static final String DESCRIPTOR = "com.dravazo.manager.IPingWanService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPingWanService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IPingWanService) {
                return (IPingWanService) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IPingWanService {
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
