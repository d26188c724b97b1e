package cn.zenrevik.base.setting;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfigFacade;

/**
 * The listening quality setting, kept by name under "audition_quality". AUTO until one is stored.
 */
public class QualityConfig {
    public static MusicQuality getQuality() {
        try {
            return MusicQuality.valueOf(ConfigFacade.getString("", "audition_quality", MusicQuality.AUTO.name()));
        } catch (IllegalArgumentException e) {
            return MusicQuality.AUTO;
        }
    }
}
