package cn.zenrevik.base.audio;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

/**
 * The equalizer the player applies, as IjkPlayCtrl hands it on. Type 2 means switched off.
 */
public class EqualizerManager {
    public static final EqualizerManager instance = new EqualizerManager();
    public volatile EqualizerItem current;

    public static EqualizerManager getInstance() {
        return instance;
    }

    public void setEqualizer(EqualizerItem item) {
        current = item;
    }

    public boolean isEQ() {
        EqualizerItem item = current;
        return item != null && item.type != 2;
    }
}
