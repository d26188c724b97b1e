// Stand-in for the screen service's observer callback of the TV box, a device AIDL interface that can't be had; only the members called here.
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IScreenServerObserver extends IInterface {

    abstract class Stub extends Binder implements IScreenServerObserver {
        static final String DESCRIPTOR = "com.dravazo.manager.IScreenServerObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScreenServerObserver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IScreenServerObserver) {
                return (IScreenServerObserver) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IScreenServerObserver {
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
