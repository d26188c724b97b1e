/*
 * Declares the calls a client makes into the remote player service: playback control and state
 * queries, audio effects, key/value settings addressed by a path and key, translator URLs, login
 * state and download options. No method carries a transaction code, because BinderCalls numbers
 * each one by its place in the signature-sorted method list. Adding, removing, renaming or
 * retyping a method therefore shifts the codes of the methods after it, and both processes must
 * load the same declaration. Arguments and results cross with Parcel.writeValue, so Music,
 * EqualizerItem, AudioAttributes and PlayLogInfo must be values it can write. The AIDLPlayDelegate
 * given to setDelegate crosses as a binder.
 */
package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * Binder interface of RemoteService: playback, audio effects, settings shared between the
 * processes, and download options. RemoteInterfaceImpl implements it on the service side.
 */
public interface AIDLRemoteInterface extends IInterface {

    /**
     * First in the transaction table, so its code is FIRST_CALL_TRANSACTION: its signature
     * "cancel[]" sorts before "canclePrefetch[]" because 'e' precedes 'l' at the fifth character,
     * and no other method name here starts with a letter before 'c'.
     */
    void cancel() throws RemoteException;

    void setSpectrumEnable(boolean enable) throws RemoteException;

    boolean isPlayStart() throws RemoteException;

    void killYourself() throws RemoteException;

    float getBitRate() throws RemoteException;

    float getSampleRate() throws RemoteException;

    void canclePrefetch() throws RemoteException;

    int getBufferPos() throws RemoteException;

    int getCurrentPos() throws RemoteException;

    int getDuration() throws RemoteException;

    int getMaxVolume() throws RemoteException;

    int getStatus() throws RemoteException;

    int getVolume() throws RemoteException;

    boolean isMute() throws RemoteException;

    void onConnect() throws RemoteException;

    void pause() throws RemoteException;

    /**
     * The four arguments are written in this order and read back in the same order on the service
     * side, with the primitives travelling boxed.
     */
    void play(Music music, boolean isNetwork, int position, boolean isSelf) throws RemoteException;

    void setAudioAttributes(AudioAttributes attributes) throws RemoteException;

    void prefetch(Music music) throws RemoteException;

    void resume() throws RemoteException;

    void seek(int position) throws RemoteException;

    void setBassStrength(int strength) throws RemoteException;

    void setEqulizer(EqualizerItem item) throws RemoteException;

    void setMute(boolean mute) throws RemoteException;

    void setPlayerVolumeRate(float percent) throws RemoteException;

    void setStreamType(int streamType) throws RemoteException;

    void setStrength(int strength) throws RemoteException;

    void set3DSoundChannel(int channel, boolean isSet) throws RemoteException;

    void set3DSoundEnable(boolean enable) throws RemoteException;

    void set3DSoundParam(String param) throws RemoteException;

    void setVirtualizerStrength(int strength) throws RemoteException;

    void setVoiceBalance(int left, int right) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    void stop() throws RemoteException;

    int getTryBegainTime() throws RemoteException;

    int getTryEndTime() throws RemoteException;

    void updateVolume() throws RemoteException;

    void updateFreeFlowStatus(boolean isFreeFlow) throws RemoteException;

    void setNoRecoverPause() throws RemoteException;

    void setPauseFailed(boolean pauseFailed) throws RemoteException;

    void setAudioFadeout(long timeStart, long timeEnd, int isFadeoutJump) throws RemoteException;

    /**
     * The delegate travels as its binder, and the service side rebuilds it through
     * AIDLPlayDelegate's nested Stub.asInterface, so the callbacks it receives run as transactions
     * back into the caller's process.
     */
    void setDelegate(AIDLPlayDelegate delegate) throws RemoteException;

    void setCarEffect(int carEffect) throws RemoteException;

    void setTranslatorUrl(String logicUrl, String httpsUrl) throws RemoteException;

    String getTranslatorUrl() throws RemoteException;

    void login() throws RemoteException;

    void logout(int uid) throws RemoteException;

    void setUseurlTranslator(boolean useUrlTranslator) throws RemoteException;

    boolean getUseurlTranslator() throws RemoteException;

    String getHttpsTranslatorUrl() throws RemoteException;

    String getDownloadPath() throws RemoteException;

    void setDownloadPath(String path) throws RemoteException;

    /**
     * If the service replies with no value, the proxy returns false, as it does for any primitive
     * result that comes back null.
     */
    boolean setStringValue(String path, String key, String value) throws RemoteException;

    boolean setBoolValue(String path, String key, boolean value) throws RemoteException;

    boolean setFloatValue(String path, String key, float value) throws RemoteException;

    boolean setIntValue(String path, String key, int value) throws RemoteException;

    boolean setLongValue(String path, String key, long value) throws RemoteException;

    long getLongValue(String path, String key, long value) throws RemoteException;

    String getStringValue(String path, String key, String value) throws RemoteException;

    boolean getBoolValue(String path, String key, boolean value) throws RemoteException;

    float getFloatValue(String path, String key, float value) throws RemoteException;

    int getIntValue(String path, String key, int value) throws RemoteException;

    PlayLogInfo getPlayLogInfo() throws RemoteException;

    void setAudioEffect(int level) throws RemoteException;

    void setDownloadWhenPlay(boolean download) throws RemoteException;

    boolean isDownloadWhenPlay() throws RemoteException;

    int getPreparingPercent() throws RemoteException;

    abstract class Stub extends BinderCalls.Stub implements AIDLRemoteInterface {
        /**
         * The proxy writes this string as the interface token, enforceInterface checks it on the
         * service side, and queryLocalInterface looks objects up by it, so it must be the same
         * string in both processes.
         */
        public static final String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLRemoteInterface";

        public Stub() {
            // Passing the interface class makes BinderCalls build the dispatch table from this
            // interface's methods, the same table the proxy builds on the other side.
            super(AIDLRemoteInterface.class, DESCRIPTOR);
        }

        /** The local object in the same process, otherwise a proxy that calls through the binder. */
        public static AIDLRemoteInterface asInterface(IBinder obj) {
            // BinderCalls.fromParcel also finds this method by reflection when an
            // AIDLRemoteInterface arrives as an argument or result.
            return BinderCalls.asInterface(obj, AIDLRemoteInterface.class, DESCRIPTOR);
        }
    }
}
