// Stand-in for the TV box's key code system service ("KeyCodeService"), a device AIDL interface that can't be had; only the members called here.
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IKeyCodeService extends IInterface {

    abstract class Stub extends Binder implements IKeyCodeService {
        static final String DESCRIPTOR = "com.dravazo.manager.IKeyCodeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKeyCodeService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IKeyCodeService) {
                return (IKeyCodeService) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IKeyCodeService {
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
