/*
 * Callback contract for playback events: start, progress, volume, pause, stop, error and
 * completion.
 */
package cn.zenrevik.service;

public interface PlayStateListener {
    void onStart();
    void onVolumeChange(float volume);
    void onProgress(int progress);
    void onPause();
    void onStop();
    void onError();
    void onComplete();
}
