/*
 * Binder interface that carries three download callbacks (start, progress and finish) across
 * processes, each keyed by a download session number. The nested Stub runs in the receiving
 * process: onTransact checks the interface token, reads the arguments in a fixed order and calls
 * the matching method. The nested Proxy runs in the caller's process: it writes the token and the
 * arguments in that same order, sends a blocking transaction and rethrows any exception reported
 * back. asInterface returns the local object when caller and receiver share a process, and a Proxy
 * otherwise.
 */
package cn.zenrevik.service.remote.downloader;

public interface AIDLDownloadDelegate extends android.os.IInterface {

    /**
     * Sent when a download begins. The parameter order here is the order in which both Proxy and
     * Stub marshal the values.
     */
    void DownloadDelegate_Start(int nDownloadSession, int nType, String strUrl, String strFileName, int nDownloadMode, int nThreadCount, int nDownloadType, int nOrder)
            throws android.os.RemoteException;

    /**
     * Progress report in which the speed travels as a float and every other value as an int.
     */
    void DownloadDelegate_Progress(int nDownloadSession, int nPercent, int nTotalSize, int nDownloadSize, float nSpeedBytesPerSecond)
            throws android.os.RemoteException;

    void DownloadDelegate_Finish(int nDownloadSession, int nError, int nHttpCode, String strSavePath)
            throws android.os.RemoteException;

    /**
     * Base class for the receiving side. A subclass implements the three callbacks and is handed
     * out as the binder.
     */
    abstract class Stub extends android.os.Binder implements AIDLDownloadDelegate {
        public Stub() {
            // Registering itself under DESCRIPTOR lets queryLocalInterface return this object
            // directly to callers in the same process.
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Both the interface token and the reply to INTERFACE_TRANSACTION use this string, so
         * sender and receiver must agree on it exactly.
         */
        public static final String DESCRIPTOR = "cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate";

        /**
         * Cast an IBinder object into an cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate
         * interface, generating a proxy if needed.
         */
        public static AIDLDownloadDelegate asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local match means the binder lives in this process, so calls go straight to the
            // object without any parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AIDLDownloadDelegate))) {
                return ((AIDLDownloadDelegate) iin);
            }
            // Otherwise the remote binder is wrapped, so that each call is marshalled into a
            // transaction.
            return new Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Reordering them on
         * one side only would route a call to the wrong method.
         */
        public static final int TRANSACTION_DownloadDelegate_Start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_DownloadDelegate_Progress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_DownloadDelegate_Finish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the descriptor query without reading any arguments.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_DownloadDelegate_Start: {
                    // Rejects a parcel whose leading token is not this interface's DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order exactly, because a parcel carries
                    // no field names.
                    int nDownloadSession = data.readInt();
                    int nType = data.readInt();
                    String strUrl = data.readString();
                    String strFileName = data.readString();
                    int nDownloadMode = data.readInt();
                    int nThreadCount = data.readInt();
                    int nDownloadType = data.readInt();
                    int nOrder = data.readInt();
                    this.DownloadDelegate_Start(nDownloadSession, nType, strUrl, strFileName, nDownloadMode, nThreadCount, nDownloadType, nOrder);
                    // Marks success, so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownloadDelegate_Progress: {
                    data.enforceInterface(DESCRIPTOR);
                    int nDownloadSession = data.readInt();
                    int nPercent = data.readInt();
                    int nTotalSize = data.readInt();
                    int nDownloadSize = data.readInt();
                    float nSpeedBytesPerSecond = data.readFloat();
                    this.DownloadDelegate_Progress(nDownloadSession, nPercent, nTotalSize, nDownloadSize, nSpeedBytesPerSecond);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownloadDelegate_Finish: {
                    data.enforceInterface(DESCRIPTOR);
                    int nDownloadSession = data.readInt();
                    int nError = data.readInt();
                    int nHttpCode = data.readInt();
                    String strSavePath = data.readString();
                    this.DownloadDelegate_Finish(nDownloadSession, nError, nHttpCode, strSavePath);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Implementation for the calling side that holds the remote binder. Each method builds a
         * request parcel and waits for the reply.
         */
        public static class Proxy implements AIDLDownloadDelegate {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void DownloadDelegate_Start(int nDownloadSession, int nType, String strUrl, String strFileName, int nDownloadMode, int nThreadCount, int nDownloadType, int nOrder)
                    throws android.os.RemoteException {
                // Parcels come from a pool and are returned in the finally block, even when the
                // transaction throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(nDownloadSession);
                    _data.writeInt(nType);
                    _data.writeString(strUrl);
                    _data.writeString(strFileName);
                    _data.writeInt(nDownloadMode);
                    _data.writeInt(nThreadCount);
                    _data.writeInt(nDownloadType);
                    _data.writeInt(nOrder);
                    // Flags 0 makes this a two-way call that blocks until the receiving Stub has
                    // run the callback and replied.
                    mRemote.transact(Stub.TRANSACTION_DownloadDelegate_Start, _data, _reply, 0);
                    // Rethrows any exception that the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void DownloadDelegate_Progress(int nDownloadSession, int nPercent, int nTotalSize,
                                                  int nDownloadSize, float nSpeedBytesPerSecond)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(nDownloadSession);
                    _data.writeInt(nPercent);
                    _data.writeInt(nTotalSize);
                    _data.writeInt(nDownloadSize);
                    // Written as a float to match the Stub's readFloat. Changing either type alone
                    // would misread the parcel.
                    _data.writeFloat(nSpeedBytesPerSecond);
                    mRemote.transact(Stub.TRANSACTION_DownloadDelegate_Progress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void DownloadDelegate_Finish(int nDownloadSession, int nError, int nHttpCode, String strSavePath)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(nDownloadSession);
                    _data.writeInt(nError);
                    _data.writeInt(nHttpCode);
                    _data.writeString(strSavePath);
                    mRemote.transact(Stub.TRANSACTION_DownloadDelegate_Finish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
