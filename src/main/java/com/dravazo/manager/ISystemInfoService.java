/*
 * Declares a Binder interface for a service that answers nine parameterless queries, each
 * returning a String. A caller passes the service's IBinder to Stub.asInterface and gets either
 * the local implementation or a Proxy. Every Proxy getter goes through transactString, which sends
 * only the interface token under the getter's transaction code. It then reads an exception marker
 * followed by a string. On the service side, Stub.onTransact checks the token, calls the matching
 * getter, and writes the marker and string in that same order. Proxy and Stub therefore must stay
 * in step on codes, token and reply layout.
 */
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISystemInfoService extends IInterface {

    /**
     * Base class for the service side: an implementation extends Stub and supplies the nine
     * getters, which onTransact calls by transaction code.
     */
    public static abstract class Stub extends Binder implements ISystemInfoService {

        /**
         * Codes 1 to 9 map one-to-one onto the nine getters, and the Proxy and onTransact must use
         * the same number for each.
         */
        static final int TRANSACTION_getDeviceId = 1;
        static final int TRANSACTION_getHardwareInfo = 2;
        static final int TRANSACTION_getMacAddress = 3;
        static final int TRANSACTION_getChipId = 4;
        static final int TRANSACTION_getKernelVersion = 5;
        static final int TRANSACTION_getBuildId = 6;
        static final int TRANSACTION_getVersion = 7;
        static final int TRANSACTION_getModel = 8;
        static final int TRANSACTION_getSerialNumber = 9;

        /**
         * Client-side implementation that forwards each getter to the remote binder in mRemote.
         */
        public static class Proxy implements ISystemInfoService {

            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            // Calls a remote method without arguments and reads back its string result.
            private String transactString(int code) throws RemoteException {
                // The parcels are obtained for each call and recycled in finally, so a failed
                // transact or a rethrown exception does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Nothing follows the token because every getter is parameterless, and
                    // onTransact reads nothing after enforceInterface.
                    data.writeInterfaceToken("com.dravazo.manager.ISystemInfoService");
                    // A blocking two-way call: reply is complete when transact returns.
                    mRemote.transact(code, data, reply, 0);
                    // This must run before readString because the service writes its exception
                    // marker ahead of the string.
                    reply.readException();
                    // A null string written by the service is read back as null, so a getter's
                    // result may be null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Each getter differs only in the transaction code it passes to transactString.
             */
            @Override
            public String getSerialNumber() throws RemoteException {
                return transactString(TRANSACTION_getSerialNumber);
            }

            @Override
            public String getModel() throws RemoteException {
                return transactString(TRANSACTION_getModel);
            }

            @Override
            public String getVersion() throws RemoteException {
                return transactString(TRANSACTION_getVersion);
            }

            @Override
            public String getBuildId() throws RemoteException {
                return transactString(TRANSACTION_getBuildId);
            }

            @Override
            public String getKernelVersion() throws RemoteException {
                return transactString(TRANSACTION_getKernelVersion);
            }

            @Override
            public String getChipId() throws RemoteException {
                return transactString(TRANSACTION_getChipId);
            }

            @Override
            public String getMacAddress() throws RemoteException {
                return transactString(TRANSACTION_getMacAddress);
            }

            @Override
            public String getHardwareInfo() throws RemoteException {
                return transactString(TRANSACTION_getHardwareInfo);
            }

            @Override
            public String getDeviceId() throws RemoteException {
                return transactString(TRANSACTION_getDeviceId);
            }

        }


        public Stub() {
            // Attaching under the descriptor lets asInterface return this object directly to
            // callers in the same process.
            attachInterface(this, "com.dravazo.manager.ISystemInfoService");
        }

        /**
         * A null binder gives null. A binder whose local interface is an ISystemInfoService is
         * returned as is, skipping parceling. Anything else is wrapped in a new Proxy.
         */
        public static ISystemInfoService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;

            IInterface iInterface = iBinder.queryLocalInterface("com.dravazo.manager.ISystemInfoService");
            if (iInterface != null && iInterface instanceof ISystemInfoService)
                return (ISystemInfoService) iInterface;

            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // A descriptor query is answered with the same string the Proxy sends as its
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dravazo.manager.ISystemInfoService");
                    return true;
                }

                case TRANSACTION_getDeviceId: {
                    // This throws before the getter runs if the incoming token differs from this
                    // descriptor.
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getDeviceId();
                    // The marker is written first and the string second, matching readException
                    // then readString in transactString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getHardwareInfo: {
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getHardwareInfo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getMacAddress: {
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getMacAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getChipId: {
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getChipId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getKernelVersion: {
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getKernelVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getBuildId: {
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getBuildId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getVersion: {
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getModel: {
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getModel();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getSerialNumber: {
                    data.enforceInterface("com.dravazo.manager.ISystemInfoService");
                    String result = getSerialNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                default:
                    break;
            }

            // Codes outside 1 to 9 and INTERFACE_TRANSACTION are left to Binder's own onTransact.
            return super.onTransact(code, data, reply, flags);
        }

    }


    /**
     * When called through a Proxy, each getter blocks until the service replies, and it can throw
     * RemoteException if the service process has died.
     */
    String getSerialNumber() throws RemoteException;

    String getModel() throws RemoteException;

    String getVersion() throws RemoteException;

    String getBuildId() throws RemoteException;

    String getKernelVersion() throws RemoteException;

    String getChipId() throws RemoteException;

    String getMacAddress() throws RemoteException;

    String getHardwareInfo() throws RemoteException;

    String getDeviceId() throws RemoteException;

}
