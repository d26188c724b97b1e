package cn.zenrevik.base.quality;

import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeLevel;

/**
 * Resource levels count from 1 in ChargeLevel order (1 F, 2 S, 3 H, 4 L); 0 (auto) is the lowest.
 */
public class QualityUtils {
    public static ChargeLevel toChargeLevel(int level) {
        ChargeLevel[] levels = ChargeLevel.values();
        return levels[Math.max(0, Math.min(level - 1, levels.length - 1))];
    }
}
