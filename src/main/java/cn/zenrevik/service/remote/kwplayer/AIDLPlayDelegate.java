/*
 * Declares the callbacks a player reports through a binder: start, progress, buffering, seek,
 * volume, mute, stop, failure, restart and spectrum data, each able to throw RemoteException. The
 * nested Stub ties the interface to BinderCalls under one descriptor string. An implementation
 * subclasses Stub, and the other side turns an IBinder back into this interface with asInterface.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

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

    abstract class Stub extends BinderCalls.Stub implements AIDLPlayDelegate {
        /**
         * Both the Stub constructor and asInterface pass this same string, so changing it in only
         * one of those places would make the two sides disagree.
         */
        public static final String DESCRIPTOR = "cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate";

        public Stub() {
            // Hands BinderCalls.Stub the interface type and the descriptor together.
            super(AIDLPlayDelegate.class, DESCRIPTOR);
        }

        /** The local object in the same process, otherwise a proxy that calls through the binder. */
        public static AIDLPlayDelegate asInterface(IBinder obj) {
            return BinderCalls.asInterface(obj, AIDLPlayDelegate.class, DESCRIPTOR);
        }
    }
}
