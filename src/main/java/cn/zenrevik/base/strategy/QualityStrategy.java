package cn.zenrevik.base.strategy;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.setting.QualityConfig;

/**
 * The quality the player process fetches songs in: the listening quality setting.
 */
public class QualityStrategy {
    public static MusicQuality getQuality() {
        return QualityConfig.getQuality();
    }
}
