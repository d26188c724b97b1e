/*
 * Declares a Binder interface for a service that returns two device lists, one of Hiddevice and
 * one of Usbdevice objects. Stub.asInterface gives callers either the local implementation or a
 * Proxy. The Proxy sends only the interface token and rebuilds the returned list from the reply
 * using each element type's CREATOR. Stub.onTransact calls the implementation and writes the list
 * with writeTypedList. The reader and writer therefore must agree on element type for each
 * transaction code.
 */
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IUsbDeviceService extends IInterface {

    public static abstract class Stub extends Binder implements IUsbDeviceService {

        /**
         * These codes are shared by Proxy and onTransact, and each code fixes which element type
         * travels in the reply.
         */
        static final int TRANSACTION_getUsbDevices = 1;
        static final int TRANSACTION_getHiddevices = 2;

        /**
         * Client-side implementation that forwards both list calls to the binder in mRemote.
         */
        public static class Proxy implements IUsbDeviceService {

            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public List<Hiddevice> getHiddevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dravazo.manager.IUsbDeviceService");
                    mRemote.transact(TRANSACTION_getHiddevices, data, reply, 0);
                    reply.readException();
                    // createTypedArrayList reads the count written by writeTypedList and builds
                    // each element with Hiddevice.CREATOR. A list sent as null comes back as null.
                    return reply.createTypedArrayList(Hiddevice.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Usbdevice> getUsbDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dravazo.manager.IUsbDeviceService");
                    mRemote.transact(TRANSACTION_getUsbDevices, data, reply, 0);
                    reply.readException();
                    // This is the same reconstruction as for Hiddevice, but it uses
                    // Usbdevice.CREATOR, so the service must write Usbdevice elements for this
                    // code.
                    return reply.createTypedArrayList(Usbdevice.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

        public Stub() {
            // Attaching under the descriptor lets asInterface return this object directly to
            // same-process callers.
            attachInterface(this, "com.dravazo.manager.IUsbDeviceService");
        }

        /**
         * A null binder gives null. A matching local object is returned directly. Anything else is
         * wrapped in a new Proxy.
         */
        public static IUsbDeviceService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;

            IInterface iInterface = iBinder.queryLocalInterface("com.dravazo.manager.IUsbDeviceService");
            if (iInterface != null && iInterface instanceof IUsbDeviceService)
                return (IUsbDeviceService) iInterface;

            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dravazo.manager.IUsbDeviceService");
                    return true;
                }

                case TRANSACTION_getHiddevices: {
                    data.enforceInterface("com.dravazo.manager.IUsbDeviceService");
                    // writeTypedList calls writeToParcel on each element. The elements must be
                    // Hiddevice for the Proxy's CREATOR to read them back.
                    List usbdevices = getHiddevices();
                    reply.writeNoException();
                    // The marker was written before the list, which matches readException followed
                    // by createTypedArrayList on the Proxy side.
                    reply.writeTypedList(usbdevices);
                    return true;
                }

                case TRANSACTION_getUsbDevices: {
                    data.enforceInterface("com.dravazo.manager.IUsbDeviceService");
                    List usbdevices = getUsbDevices();
                    reply.writeNoException();
                    reply.writeTypedList(usbdevices);
                    return true;
                }

                default:
                    break;
            }



            return super.onTransact(code, data, reply, flags);
        }

    }

    List<Hiddevice> getHiddevices() throws RemoteException;

    List<Usbdevice> getUsbDevices() throws RemoteException;

}
