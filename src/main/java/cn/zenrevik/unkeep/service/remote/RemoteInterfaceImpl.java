/*
 * Exposes the playback engine and a set of stored settings through the AIDLRemoteInterface binder.
 * Playback commands are wrapped in a MessageManager.Runner and handed to the shared PlayManager
 * singleton via MessageManager with handler as the target. Getters and setStreamType call
 * PlayManager directly on the calling thread. Translator settings go to MultiProcessSp, and the
 * download options and generic key/value settings go to ConfigFacade. RemoteServiceConnection
 * calls setDelegate on the interface it binds, passing PlayDelegateForwarder.
 */
package cn.zenrevik.unkeep.service.remote;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.freeflow.FreeFlowManager;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.MultiProcessSp;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.tv.service.remote.downloader.kw.JniManager;
import cn.zenrevik.unkeep.service.play.PlayManager;

public class RemoteInterfaceImpl extends AIDLRemoteInterface.Stub {
    /**
     * Target passed to every MessageManager run call below; the constructor sets it, and because
     * the field is public, reassigning it changes where later commands are sent.
     */
    public Handler handler = null;

    public void cancel() {
    }

    public RemoteInterfaceImpl(Handler handler) {
        this.handler = handler;
    }

    public void setSpectrumEnable(boolean enable) {
    }

    public boolean isPlayStart() {
        return false;
    }

    public void killYourself() {
    }

    public float getBitRate() {
        return 0.0F;
    }

    public float getSampleRate() {
        return 0.0F;
    }

    public void canclePrefetch() {
        // Routed through handler like prefetch, so both act on PlayManager from the same target
        // rather than from the binder thread.
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().cancelPrefetch();
            }
        });
    }

    /**
     * Read straight from PlayManager on the calling thread, without going through handler; the
     * other plain getters below do the same.
     */
    public int getBufferPos() {
        return PlayManager.getInstance().getBufferPosition();
    }

    public int getCurrentPos() {
        return PlayManager.getInstance().getPosition();
    }

    public int getDuration() {
        return PlayManager.getInstance().getDuration();
    }

    public int getMaxVolume() {
        return PlayManager.getInstance().getMaxVolume();
    }

    public int getStatus() {
        // The status crosses the binder as its enum ordinal, so the receiver must decode it with
        // the same constant order. Inserting a constant before one at index 2 would make that one
        // arrive as 3.
        return PlayManager.getInstance().getStatus().ordinal();
    }

    public int getVolume() {
        return PlayManager.getInstance().getVolume();
    }

    public boolean isMute() {
        return PlayManager.getInstance().isMute();
    }

    public void onConnect() {
    }

    public void pause() {
        // The two log lines bracket the hand-off to handler: "pause" without a following "pause 2"
        // shows the runner never ran.
        KuwoLog.info("RemoteInterfaceImp", "pause");
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                KuwoLog.info("RemoteInterfaceImp", "pause 2");
                PlayManager.getInstance().pause();
            }
        });
    }

    /**
     * Parameters are final because the anonymous Runner captures them and reads them only when
     * call runs; only music, isNetwork and orient reach PlayManager.play.
     */
    public void play(final Music music, final boolean isNetwork, final int orient, boolean isSelf) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().play(music, isNetwork, orient);
            }
        });
    }

    public void setAudioAttributes(final AudioAttributes aa) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setAudioAttributes(aa);
            }
        });
    }

    public void prefetch(final Music music) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().prefetch(music);
            }
        });
    }

    public void resume() {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().resume();
            }
        });
    }

    public void seek(final int orient) {
        // Unlike every other command in this class, seek uses asyncRunTargetHandler instead of the
        // sync variant; orient is the position handed to seekTo.
        MessageManager.getInstance().asyncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().seekTo(orient);
            }
        });
    }

    public void setBassStrength(final int strength) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setBassStrength(strength);
            }
        });
    }

    public void setEqulizer(final EqualizerItem equalizerItem) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setEqualizer(equalizerItem);
            }
        });
    }

    public void setMute(final boolean mute) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setMute(mute);
            }
        });
    }

    /**
     * The value named percent is forwarded to PlayManager.setPlaybackRate, not to a volume setter.
     */
    public void setPlayerVolumeRate(final float percent) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setPlaybackRate(percent);
            }
        });
    }

    public void setStreamType(int streamType) {
        // Runs directly on the calling thread, not through handler, and passes streamType to
        // setPlayMode.
        PlayManager.getInstance().setPlayMode(streamType);
    }

    public void setStrength(final int x) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                // The cast to short keeps only the low 16 bits: 1000 passes through unchanged, but
                // 40000 becomes 40000 - 65536 = -25536.
                PlayManager.getInstance().setReverbLevel((short) x);
            }
        });
    }

    /**
     * The 3D-sound calls map to PlayManager as follows: the channel call goes to setEquizBand with
     * its int and flag, enabling goes to setSurround, and the string parameter goes to setEqBands.
     */
    public void set3DSoundChannel(final int param, final boolean isSet) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setEquizBand(param, isSet);
            }
        });
    }

    public void set3DSoundEnable(final boolean enable) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setSurround(enable);
            }
        });
    }

    public void set3DSoundParam(final String param) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setEqBands(param);
            }
        });
    }

    public void setVirtualizerStrength(final int strength) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setVirtualStrength(strength);
            }
        });
    }

    public void setVoiceBalance(final int left, final int right) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setVolumeBalance(left, right);
            }
        });
    }

    public void setVolume(final int volume) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setVolume(volume);
            }
        });
    }

    public void stop() {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().stop();
            }
        });
    }

    public int getTryBegainTime() {
        // Returns 0 when nothing is playing. The music is read on the binder thread, not
        // through handler.
        Music mCurrentMusic = PlayManager.getInstance().music;
        if (mCurrentMusic != null) {
            return mCurrentMusic.tryStartTime;
        }
        return 0;
    }

    public int getTryEndTime() {
        // Same null rule as getTryBegainTime: it returns 0 when PlayManager.music is null,
        // otherwise that track's tryStopTime.
        Music mCurrentMusic = PlayManager.getInstance().music;
        if (mCurrentMusic != null) {
            return mCurrentMusic.tryStopTime;
        }
        return 0;
    }

    public void updateVolume() {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().syncVolumeToDelegate();
            }
        });
    }

    public void updateFreeFlowStatus(final boolean isFreeFlow) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                // This is the only handler-routed command that targets something other than
                // PlayManager; the flag is boxed with Boolean.valueOf for
                // FreeFlowManager.updateStatus.
                FreeFlowManager.updateStatus(Boolean.valueOf(isFreeFlow));
            }
        });
    }

    public void setNoRecoverPause() {
        // Both pause-state commands act on PlayManager's pending pause: this one through
        // resetPending, and setPauseFailed by writing the pendingPause field itself.
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().resetPending();
            }
        });
    }

    public void setPauseFailed(final boolean pauseFailed) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().pendingPause = pauseFailed;
            }
        });
    }

    public void setAudioFadeout(final long timeStart, final long timeEnd, final int isFadeoutJump) {
        // The fade-out window goes to setABRepeat: timeStart and timeEnd are forwarded unchanged,
        // and isFadeoutJump is passed through as an int.
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setABRepeat(timeStart, timeEnd, isFadeoutJump);
            }
        });
    }

    /**
     * Installs the AIDLPlayDelegate in PlayManager; RemoteServiceConnection calls this with
     * PlayDelegateForwarder right after binding.
     */
    public void setDelegate(final AIDLPlayDelegate delegate) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setDelegate(delegate);
            }
        });
    }

    public void setCarEffect(final int enableCarEffect) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setCarEffect(enableCarEffect);
            }
        });
    }

    public void setTranslatorUrl(String logicUrl, String httpsUrl) {
        // Both URLs are written together under separate keys. getTranslatorUrl reads the first key
        // and getHttpsTranslatorUrl reads the second.
        MultiProcessSp.setStringPref("", "translator_url", logicUrl, false);
        MultiProcessSp.setStringPref("", "translator_url_https", httpsUrl, false);
    }

    public String getTranslatorUrl() {
        return MultiProcessSp.getStringPref("", "translator_url", "");
    }

    public void login() {
        // The native init receives the signed-in user's uid from UserInfoHelper, the device id and
        // the Android release string. logout, by contrast, takes its uid from the caller.
        String loginResult = "inint login!!!!! = " + JniManager.kwInit(String.valueOf(UserInfoHelper.getUserInfo().getUid()), DeviceUtils2.getDeviceId(), Build.VERSION.RELEASE, "kwcm", "");
    }

    public void logout(int uid) {
        JniManager.kwunInit(String.valueOf(uid), DeviceUtils2.getDeviceId(), Build.VERSION.RELEASE);
    }

    public void setUseurlTranslator(boolean useUrlTranslator) {
        String message = "remote setUseurlTranslator:" + useUrlTranslator;
        // Stored in MultiProcessSp next to the translator URLs; getUseurlTranslator passes false
        // as the fallback when reading it.
        MultiProcessSp.setBoolPref("", "use_url_translator", useUrlTranslator, false);
    }

    public boolean getUseurlTranslator() {
        String message = "remote getUseurlTranslator:" + MultiProcessSp.getBoolPref("", "use_url_translator", false);
        return MultiProcessSp.getBoolPref("", "use_url_translator", false);
    }

    public String getHttpsTranslatorUrl() {
        return MultiProcessSp.getStringPref("", "translator_url_https", "");
    }

    public String getDownloadPath() {
        // The download path is kept in ConfigFacade, unlike the translator settings, which live in
        // MultiProcessSp.
        return ConfigFacade.getString("", "download_path", "");
    }

    public void setDownloadPath(String path) {
        ConfigFacade.setString("", "download_path", path, false);
    }

    /**
     * The generic setters pass path and key straight to ConfigFacade, return its boolean result
     * unchanged, and each passes false as the last argument.
     */
    public boolean setStringValue(String path, String key, String value) {
        return ConfigFacade.setString(path, key, value, false);
    }

    public boolean setBoolValue(String path, String key, boolean value) {
        return ConfigFacade.setBoolean(path, key, value, false);
    }

    public boolean setFloatValue(String path, String key, float value) {
        return ConfigFacade.setFloat(path, key, value, false);
    }

    public boolean setIntValue(String path, String key, int value) {
        return ConfigFacade.setInt(path, key, value, false);
    }

    public boolean setLongValue(String path, String key, long value) {
        return ConfigFacade.setLong(path, key, value, false);
    }

    /**
     * The generic getters hand their third argument to ConfigFacade as the default; it is never
     * written.
     */
    public long getLongValue(String path, String key, long value) {
        return ConfigFacade.getLong(path, key, value);
    }

    public String getStringValue(String path, String key, String value) {
        return ConfigFacade.getString(path, key, value);
    }

    public boolean getBoolValue(String path, String key, boolean value) {
        return ConfigFacade.getBoolean(path, key, value);
    }

    public float getFloatValue(String path, String key, float value) {
        return ConfigFacade.getFloat(path, key, value);
    }

    public int getIntValue(String path, String key, int value) {
        return ConfigFacade.getInt(path, key, value);
    }

    public PlayLogInfo getPlayLogInfo() {
        return PlayManager.getInstance().getPlayLogInfo();
    }

    public void setAudioEffect(final int level) {
        MessageManager.getInstance().syncRunTargetHandler(this.handler, new MessageManager.Runner() {
            public void call() {
                PlayManager.getInstance().setEffectLevel(level);
            }
        });
    }

    public void setDownloadWhenPlay(boolean download) {
        // Written with true as the last argument, while every other ConfigFacade write in this
        // class passes false; isDownloadWhenPlay reads it with true as the default.
        ConfigFacade.setBoolean("", "download_when_play_setting_enable", download, true);
    }

    public boolean isDownloadWhenPlay() {
        return ConfigFacade.getBoolean("", "download_when_play_setting_enable", true);
    }

    public int getPreparingPercent() {
        // Reports PlayManager.getBufferPercent, which is separate from getBufferPos and its
        // getBufferPosition value.
        return PlayManager.getInstance().getBufferPercent();
    }
}
