/*
 * Receives playback-engine callbacks through the AIDL stub it extends and forwards each one to the
 * PlayDelegate stored in the static delegate field, turning each PlayDelegate_X call into the
 * matching onX method. One shared instance is exposed, and setDelegate swaps the target; while the
 * target is null, incoming events are dropped. Error codes cross the boundary as enum ordinals and
 * are turned back into PlayDelegate.ErrorCode values here.
 */
package cn.zenrevik.unkeep.service.remote.playdelegate;

import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;

/**
 * 将播放引擎的跨进程回调转发给当前设置的 PlayDelegate
 */
public class PlayDelegateForwarder extends AIDLPlayDelegate.Stub {

    /**
     * Shared stub handed out by getInstance; forwarding reads the static delegate, so any other
     * instance would forward to the same target.
     */
    public static final PlayDelegateForwarder instance = new PlayDelegateForwarder();

    public static PlayDelegateForwarder getInstance() {
        return instance;
    }

    /**
     * Static, so every instance shares it; null means callbacks are discarded.
     */
    public static PlayDelegate delegate;

    @Override
    public void PlayDelegate_Continue() {
        // Reading the field once into a local means the null check and the call use the same
        // object, so a setDelegate(null) on another thread cannot cause a NullPointerException
        // between them; every forwarding method uses this pattern.
        PlayDelegate current = delegate;
        if (current != null) {
            current.onContinue();
        }
    }

    @Override
    public void PlayDelegate_DownloadFinished(String path) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onDownloadFinished(path);
        }
    }

    @Override
    public void PlayDelegate_Failed(int errorCodeOrdinal) {
        PlayDelegate current = delegate;
        if (current != null) {
            // The ordinal indexes ErrorCode.values(), so both sides must share the same enum
            // order; a value outside 0..length-1 throws ArrayIndexOutOfBoundsException.
            current.onFailed(PlayDelegate.ErrorCode.values()[errorCodeOrdinal]);
        }
    }

    @Override
    public void PlayDelegate_Pause() {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onPause();
        }
    }

    @Override
    public void PlayDelegate_PlayProgress(int curProgress, int totalProgress,
                                          int msBufferTime) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onPlayProgress(curProgress, totalProgress, msBufferTime);
        }
    }

    @Override
    public void PlayDelegate_PreStart(boolean isRingPlay) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onPreStart(isRingPlay);
        }

    }

    @Override
    public void PlayDelegate_RealStart(long totalTime) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onRealStart(totalTime);
        }
    }

    @Override
    public void PlayDelegate_Seek(int ms) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onSeek(ms);
        }
    }

    @Override
    public void PlayDelegate_SetMute(boolean isMute) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onSetMute(isMute);
        }
    }

    @Override
    public void PlayDelegate_SetVolume(int volume) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onSetVolume(volume);
        }
    }

    @Override
    public void PlayDelegate_Stop(boolean toEnd, String mesg) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onStop(toEnd, mesg);
        }
    }

    @Override
    public void PlayDelegate_WaitForBuffering() {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onWaitForBuffering();
        }
    }

    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onWaitForBufferingFinish();
        }
    }

    @Override
    public void PlayDelegate_OnRestart() {

    }

    @Override
    public void PlayDelegate_onFFTDataReceive(double[] fftFr, double[] fftFi) {
        PlayDelegate current = delegate;
        if (current != null) {
            current.onFftDataReceive(fftFr, fftFi);
        }
    }

    /**
     * Takes effect for the next callback; a callback that has already read the old value finishes
     * on it.
     */
    public static void setDelegate(PlayDelegate delegate) {
        PlayDelegateForwarder.delegate = delegate;
    }

}
