/*
 * Holds sound-effect settings in ConfigFacade section audio_effect and pushes each one to the
 * PlayProxy from MainService when it is set. Each setter that reaches the player stores the value
 * first. A value set while no player exists is therefore kept and applied later by startEffect.
 * startEffect replays effect type, equalizer, bass, virtualizer, balance and the 3D settings. init
 * builds the equalizer list: a flat preset at index 0 and the user's preset at index 1, read from
 * stored JSON.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

/**
 * Sound effect settings: equalizer (a flat preset and the user's own), bass, virtualizer, voice
 * balance, 3D sound and effect type. They are kept in ConfigFacade section "audio_effect" and
 * sent to the player when set and by startEffect().
 */
public class AudioEffectMgr implements IAudioEffectMgr {
    private static final String SECTION = "audio_effect";
    private static final int EFFECT_EQUALIZER = 5;
    private static AudioEffectMgr instance;

    private final List<EqualizerItem> presets = new ArrayList<EqualizerItem>();
    /**
     * Set by init. It is the same object as the entry at index 1 of presets.
     */
    private EqualizerItem userEq;

    /**
     * Lazy singleton: init runs once, on the first call, under the class lock.
     */
    public static synchronized IAudioEffectMgr getAudioEffectMgr() {
        if (instance == null) {
            instance = new AudioEffectMgr();
            instance.init();
        }
        return instance;
    }

    @Override
    public void init() {
        // Clearing first makes init repeatable, so a second call rebuilds exactly two presets
        // instead of appending more.
        presets.clear();
        EqualizerItem flat = new EqualizerItem();
        flat.name = "normal";
        flat.showName = "默认";
        flat.eqBands = new ArrayList<EqualizerItem.EQBand>();
        for (int i = 0; i < 5; i++) { // each at level 0, as many bands as the player's own curves have
            flat.eqBands.add(flat.createEQBand());
        }
        presets.add(flat);
        userEq = EqualizerItem.parseJSONString(ConfigFacade.getString(SECTION, "user_eq", ""));
        // When parseJSONString returns null, the user preset starts as a copy of the flat one,
        // renamed user.
        if (userEq == null) {
            userEq = EqualizerItem.copy(flat);
            userEq.name = "user";
            userEq.showName = "自定义";
        }
        presets.add(userEq);
    }

    private static PlayProxy player() {
        return MainService.getPlayProxy();
    }

    private static int getInt(String key, int def) {
        return ConfigFacade.getInt(SECTION, key, def);
    }

    private static void setInt(String key, int value) {
        ConfigFacade.setInt(SECTION, key, value, false);
    }

    private static boolean getBool(String key) {
        return ConfigFacade.getBoolean(SECTION, key, false);
    }

    private static void setBool(String key, boolean value) {
        ConfigFacade.setBoolean(SECTION, key, value, false);
    }

    @Override
    public String getEqName(int index) {
        // An index outside 0 to size minus 1 gives null rather than throwing.
        return index >= 0 && index < presets.size() ? presets.get(index).showName : null;
    }

    @Override
    public List<EqualizerItem> getAllEQinfo() {
        // A new list, so callers cannot add or remove presets; the EqualizerItem objects inside
        // are still shared.
        return new ArrayList<EqualizerItem>(presets);
    }

    @Override
    public EqualizerItem getUserEQInfo() {
        return userEq;
    }

    @Override
    public boolean setEqualizer(int index) {
        if (index < 0 || index >= presets.size()) {
            return false;
        }
        // The index is stored before the player is touched. It is kept when no PlayProxy exists,
        // and startEffect applies it later.
        setInt("eq_index", index);
        PlayProxy proxy = player();
        if (proxy != null) {
            proxy.setEqualizer(presets.get(index));
        }
        return true;
    }

    @Override
    public int getEqualizer() {
        return getInt("eq_index", 0);
    }

    @Override
    public void addUserNewEqualizer(EqualizerItem item) {
        if (item == null) {
            return;
        }
        // userEq is also presets entry 1, so these band changes also reach what setEqualizer(1)
        // sends.
        userEq.modifyBandsInfo(item);
        saveEQToFile();
    }

    /** Keeps the user's equalizer in the settings and as a JSON file in the cache folder. */
    @Override
    public void saveEQToFile() {
        String json = userEq.createJSONString();
        ConfigFacade.setString(SECTION, "user_eq", json, false);
        // The JSON goes both to the settings and to the folder from getPath(10), which is cache/.
        // init reads back only the settings copy.
        FileHelper.writeStringToFile(PathUtil.getPath(10) + "user_eq.json", json);
    }

    /** Balance from -100 (left only) to 100 (right only). */
    @Override
    public void setVoiceBalance(int balance) {
        setInt("balance", balance);
        PlayProxy proxy = player();
        if (proxy != null) {
            // Only one side is lowered. Balance 30 sends 70 then 100, balance -30 sends 100 then
            // 70, and 0 sends 100 for both.
            proxy.setVoiceBalance2(balance > 0 ? 100 - balance : 100, balance < 0 ? 100 + balance : 100);
        }
    }

    @Override
    public int getVoiceBalance() {
        return getInt("balance", 0);
    }

    @Override
    public void setVirtualizerStrength(int strength) {
        setInt("virtualizer", strength);
        PlayProxy proxy = player();
        if (proxy != null) {
            proxy.setVirtualizerStrength2(strength);
        }
    }

    @Override
    public int getVirtualizerStrength() {
        return getInt("virtualizer", 0);
    }

    @Override
    public void set3DSoundEnable(boolean enable) {
        setBool("3d_enable", enable);
        PlayProxy proxy = player();
        if (proxy != null) {
            proxy.set3DSoundEnable2(enable);
        }
    }

    @Override
    public void set3DSoundChannel(int channel, boolean enable) {
        int mask = getInt("3d_channels", 0);
        // Each channel is one bit of the mask, so channel is expected in 0 to 31. With mask 5,
        // enabling channel 1 gives 7 and disabling channel 2 gives 1. The whole mask is sent, not
        // the single channel.
        mask = enable ? mask | (1 << channel) : mask & ~(1 << channel);
        setInt("3d_channels", mask);
        PlayProxy proxy = player();
        if (proxy != null) {
            proxy.set3DSoundChannel2(mask, true);
        }
    }

    @Override
    public void set3DSoundParam(String param) {
        ConfigFacade.setString(SECTION, "3d_param", param, false);
        PlayProxy proxy = player();
        if (proxy != null) {
            proxy.set3DSoundParam2(param);
        }
    }

    @Override
    public String getSoundParam() {
        return ConfigFacade.getString(SECTION, "3d_param", "");
    }

    /** Sends the stored 3D settings to the player again. */
    @Override
    public void set3DEffectType() {
        // set3DSoundEnable stores the flag again and sends it. The channel mask and parameter are
        // sent as stored, without being rewritten.
        set3DSoundEnable(getBool("3d_enable"));
        PlayProxy proxy = player();
        if (proxy != null) {
            proxy.set3DSoundChannel2(getInt("3d_channels", 0), true);
            proxy.set3DSoundParam2(getSoundParam());
        }
    }

    @Override
    public int getEffectType() {
        return getInt("effect_type", 0);
    }

    @Override
    public void setEffectType(int preset) {
        setInt("effect_type", preset);
        PlayProxy proxy = player();
        if (proxy != null) {
            proxy.setAudioEffect2(preset);
        }
    }

    @Override
    public int getBassStrength() {
        return getInt("bass", 0);
    }

    @Override
    public void setBassStrength(int bassStrength) {
        setInt("bass", bassStrength);
        PlayProxy proxy = player();
        if (proxy != null) {
            proxy.setBassStrength2(bassStrength);
        }
    }

    /** Applies every stored setting to the player. */
    @Override
    public void startEffect() {
        setEffectType(getEffectType());
        // The equalizer preset is pushed only when the stored effect type equals EFFECT_EQUALIZER.
        if (getEffectType() == EFFECT_EQUALIZER) {
            setEqualizer(getEqualizer());
        }
        setBassStrength(getBassStrength());
        setVirtualizerStrength(getVirtualizerStrength());
        setVoiceBalance(getVoiceBalance());
        set3DEffectType();
    }

    @Override
    public void setBoomBass(boolean isbass) {
        // The three boom flags are only stored. Nothing in this class sends them to the player.
        setBool("boom_bass", isbass);
    }

    @Override
    public void setBoomHigh(boolean isbass) {
        setBool("boom_high", isbass);
    }

    @Override
    public void setBoomMix(boolean isbass) {
        setBool("boom_mix", isbass);
    }
}
