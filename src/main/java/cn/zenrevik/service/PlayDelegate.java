package cn.zenrevik.service;

/**
 * Player callbacks of the client side (PlayControlImpl implements it). The remote player's
 * forwarder calls them under the AIDL names (onFailed, onStop, onPlayProgress, ...), which hand
 * on to the names the implementation uses.
 */
public interface PlayDelegate {

    /** Sent across the binder as ordinal(): NOCOPYRIGHT to NOT_ENOUGH are the charge refusals. */
    enum ErrorCode {
        SUCCESS, NOCOPYRIGHT, NEED_VIP, NEED_SING_SONG, NEED_ALBUM, ERROR_INVALID, NOT_ENOUGH,
        FETCH_SOURCE_FAILD, NETWORK_ERROR, NETWORK_ERROR_DOWNERR, NETWORK_ERROR_ANTISTEALING,
        NO_NETWORK, IO_ERROR, NO_SDCARD, LIMIT_SPACE_DOWNERR, NO_SPACE, ONLYWIFI, OTHERDOWNERR,
        DECODE_FAILE, DOWNWHENPLAY, NEED_LOGIN, NO_COPYRIGHT_LOCATION, UNKNOWN,
        FETCH_VIPINFO_FAILED, FILENOTEXIST, PLAYER_ERROR, PLAYER_NOT_CONNECTED
    }

    void onContinue();

    void onPause();

    void onPreStart(boolean isPreStart);

    void onSeek(int position);

    void onSetMute(boolean mute);

    void onPlayFailed(ErrorCode code);

    void onPlayStop(boolean isFinished, String reason);

    void onProgress(int duration, int currentPos, int bufferingPos);

    void onFilePathReady(String path);

    void onVolume(int volume);

    void onRealPlay(long ts);

    void onBuffering();

    void onBufferingFinished();

    void onAudioData(double[] leftData, double[] rightData);

    default void onFailed(ErrorCode code) {
        onPlayFailed(code);
    }

    default void onStop(boolean toEnd, String message) {
        onPlayStop(toEnd, message);
    }

    default void onPlayProgress(int currentPos, int duration, int bufferingPos) {
        onProgress(duration, currentPos, bufferingPos);
    }

    default void onDownloadFinished(String path) {
        onFilePathReady(path);
    }

    default void onSetVolume(int volume) {
        onVolume(volume);
    }

    default void onRealStart(long ts) {
        onRealPlay(ts);
    }

    default void onWaitForBuffering() {
        onBuffering();
    }

    default void onWaitForBufferingFinish() {
        onBufferingFinished();
    }

    default void onFftDataReceive(double[] real, double[] imaginary) {
        onAudioData(real, imaginary);
    }
}
