/*
 * Declares a Binder interface for a screen service: three int queries that each take one int and
 * return one int, plus a call that registers an observer. Stub.asInterface turns an IBinder into a
 * usable object. It returns the local implementation when the binder lives in the same process,
 * and otherwise a Proxy. Each Proxy method packs the interface token and its argument into a
 * Parcel, sends it with a transaction code, and reads an exception marker and then an int.
 * Stub.onTransact does the reverse in the same order, so both sides must agree on codes, token and
 * field order.
 */
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScreenService extends IInterface {

    /**
     * Base class for the service side: an implementation subclasses Stub, supplies the four
     * methods, and incoming calls reach it through onTransact.
     */
    public static abstract class Stub extends Binder implements IScreenService {

        /**
         * These codes are shared by Proxy and onTransact, so renumbering one side alone sends
         * calls to the wrong method.
         */
        static final int TRANSACTION_registerObserver = 1;
        static final int TRANSACTION_getScreenStatus = 2;
        static final int TRANSACTION_getScreenMode = 3;
        static final int TRANSACTION_getScreenParam = 4;

        /**
         * Client-side implementation that forwards every call to the binder held in mRemote.
         */
        public static class Proxy implements IScreenService {

            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            // Sends one int argument to the remote service and reads back its int result.
            private int transactInt(int code, int value) throws RemoteException {
                // Both parcels are recycled in finally, so they are returned to the pool even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must equal the string checked by enforceInterface in onTransact,
                    // or the receiving side rejects the call.
                    data.writeInterfaceToken("com.dravazo.manager.IScreenService");
                    data.writeInt(value);
                    // Flags 0 makes this a blocking two-way call, so reply is filled before
                    // transact returns.
                    mRemote.transact(code, data, reply, 0);
                    // This rethrows any exception the service recorded. It must precede readInt
                    // because the service writes its marker before the result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getScreenParam(int paramType) throws RemoteException {
                return transactInt(TRANSACTION_getScreenParam, paramType);
            }

            @Override
            public int getScreenMode(int mode) throws RemoteException {
                return transactInt(TRANSACTION_getScreenMode, mode);
            }

            @Override
            public int getScreenStatus(int result) throws RemoteException {
                return transactInt(TRANSACTION_getScreenStatus, result);
            }

            @Override
            public int registerObserver(IScreenServerObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dravazo.manager.IScreenService");
                    // A null observer is written as a null binder instead of failing on this side.
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerObserver, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }


        public Stub() {
            // Attaching under the descriptor lets queryLocalInterface in asInterface find this
            // object for callers in the same process.
            attachInterface(this, "com.dravazo.manager.IScreenService");
        }

        /**
         * A null binder gives null. A same-process binder with a matching descriptor gives the
         * object itself, so no parceling happens. Any other binder is wrapped in a new Proxy.
         */
        public static IScreenService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;

            IInterface iInterface = iBinder.queryLocalInterface("com.dravazo.manager.IScreenService");
            if (iInterface != null && iInterface instanceof IScreenService)
                return (IScreenService) iInterface;

            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // A descriptor query is answered with the same string that serves as the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dravazo.manager.IScreenService");
                    return true;
                }

                case TRANSACTION_getScreenParam: {
                    data.enforceInterface("com.dravazo.manager.IScreenService");
                    // enforceInterface consumes the token, and then the single int is read, which
                    // is the order the Proxy wrote them.
                    int result = getScreenParam(data.readInt());
                    // The no-exception marker goes before the result, to match readException
                    // followed by readInt on the Proxy side.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_getScreenMode: {
                    data.enforceInterface("com.dravazo.manager.IScreenService");
                    int result = getScreenMode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }


                case TRANSACTION_getScreenStatus: {
                    data.enforceInterface("com.dravazo.manager.IScreenService");
                    int result = getScreenStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_registerObserver: {
                    data.enforceInterface("com.dravazo.manager.IScreenService");
                    int result = registerObserver(IScreenServerObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                default:
                    break;
            }


            // Codes not handled above are left to Binder's own onTransact.
            return super.onTransact(code, data, reply, flags);
        }

    }


    /**
     * Through a Proxy, each of these is a blocking remote call and can throw RemoteException if
     * the service process is gone.
     */
    int getScreenParam(int paramType) throws RemoteException;

    int getScreenMode(int mode) throws RemoteException;

    int getScreenStatus(int result) throws RemoteException;

    int registerObserver(IScreenServerObserver observer) throws RemoteException;

}
