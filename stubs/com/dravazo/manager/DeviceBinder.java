// Stand-in part shared by the TV box's device AIDL interfaces (IKeyCodeService, IPingWanService, IPmInstallService,
// IScreenServerObserver and the two listeners), which can't be had: the Binder side of each.
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Proxy;

abstract class DeviceBinder extends Binder implements IInterface {
    final String descriptor;

    DeviceBinder(String descriptor) {
        this.descriptor = descriptor;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The interface behind a binder: its own object in this process, else one that only hands the binder back. */
    static <T extends IInterface> T asInterface(final IBinder binder, String descriptor, Class<T> type) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(descriptor);
        if (type.isInstance(local)) {
            return type.cast(local);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder : method.invoke(binder, args)));
    }

    /** A listener with one call that carries an int, the first transaction. */
    abstract static class IntListener extends DeviceBinder {
        IntListener(String descriptor) {
            super(descriptor);
        }

        abstract void onCall(int value) throws RemoteException;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.FIRST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
                onCall(data.readInt());
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
