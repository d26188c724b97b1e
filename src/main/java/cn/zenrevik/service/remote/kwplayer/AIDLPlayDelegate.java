package cn.zenrevik.service.remote.kwplayer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Method;

import cn.zenrevik.service.remote.BinderCalls;

/**
 * Binder callbacks of the player in the remote process; PlayDelegateForwarder receives them in
 * the app's process.
 */
public interface AIDLPlayDelegate extends IInterface {

    void PlayDelegate_Continue() throws RemoteException;

    void PlayDelegate_DownloadFinished(String path) throws RemoteException;

    void PlayDelegate_Failed(int errorCodeOrdinal) throws RemoteException;

    void PlayDelegate_Pause() throws RemoteException;

    void PlayDelegate_PlayProgress(int curProgress, int totalProgress, int msBufferTime) throws RemoteException;

    void PlayDelegate_PreStart(boolean isRingPlay) throws RemoteException;

    void PlayDelegate_RealStart(long totalTime) throws RemoteException;

    void PlayDelegate_Seek(int ms) throws RemoteException;

    void PlayDelegate_SetMute(boolean isMute) throws RemoteException;

    void PlayDelegate_SetVolume(int volume) throws RemoteException;

    void PlayDelegate_Stop(boolean toEnd, String message) throws RemoteException;

    void PlayDelegate_WaitForBuffering() throws RemoteException;

    void PlayDelegate_WaitForBufferingFinish() throws RemoteException;

    void PlayDelegate_OnRestart() throws RemoteException;

    void PlayDelegate_onFFTDataReceive(double[] fftFr, double[] fftFi) throws RemoteException;

    abstract class Stub extends android.os.Binder implements AIDLPlayDelegate {
        public static final String DESCRIPTOR = "cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate";
        private static Method[] methods;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AIDLPlayDelegate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AIDLPlayDelegate) {
                return (AIDLPlayDelegate) iin;
            }
            return BinderCalls.proxy(AIDLPlayDelegate.class, DESCRIPTOR, obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (methods == null) {
                methods = BinderCalls.methods(AIDLPlayDelegate.class);
            }
            return BinderCalls.onTransact(this, methods, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
