package cn.zenrevik.base.play;

import cn.zenrevik.base.config.ConfigFacade;

/**
 * Pay options of playback.
 */
public final class PlayProxy {
    private PlayProxy() {
    }

    /** Whether the charge server's pay status decides the song's pay version (setting "pay", on by default). */
    public static boolean isUseNewPay() {
        return ConfigFacade.getBoolean("pay", "use_new_pay", true);
    }
}
