/*
 * Reports media-volume changes to a listener. VolumeBroadcastReceiver handles volume-change
 * broadcasts and looks up the observer through a weak reference. It reads the current level with
 * getVolume() and passes it to the observer's VolumeChangeListener.
 */
package com.priterel.kuwo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver {
    public VolumeChangeListener changeListener;
    public AudioManager audioManager;

    public VolumeChangeObserver() {
    }

    public int getVolume() {
        // Stream 3 is AudioManager.STREAM_MUSIC; -1 means no AudioManager is set.
        return this.audioManager != null ? this.audioManager.getStreamVolume(3) : -1;
    }

    public VolumeChangeListener getListener() {
        return this.changeListener;
    }

    public static class VolumeBroadcastReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the receiver does not keep the observer alive; once the observer is
         * collected, broadcasts are ignored. This must be set before a broadcast arrives.
         */
        public WeakReference<VolumeChangeObserver> observerRef;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only music-stream changes pass this filter. The chain stops silently when the
            // observer is gone, no listener is set, or getVolume() returns -1.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (streamType == 3) {
                    VolumeChangeObserver observer = this.observerRef.get();
                    if (observer != null) {
                        VolumeChangeListener listener = observer.getListener();
                        if (listener != null) {
                            int currentVolume = observer.getVolume();
                            if (currentVolume >= 0) {
                                listener.onVolumeChanged(currentVolume);
                            }
                        }
                    }
                }
            }

        }
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }
}
