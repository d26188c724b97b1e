package cn.zenrevik.base.bean;

/**
 * Sound quality levels, lowest first after AUTO (charge bits are indexed by ordinal() - 1).
 */
public enum MusicQuality {
    AUTO, FLUENT, HIGHQUALITY, PERFECT, LOSSLESS;

    /**
     * Maps a bitrate in kbps: up to 64 fluent, up to 192 high, up to 320 perfect, above lossless.
     */
    public static MusicQuality getQualityFromBitrate(int bitrate) {
        if (bitrate <= 0) {
            return AUTO;
        }
        if (bitrate <= 64) {
            return FLUENT;
        }
        if (bitrate <= 192) {
            return HIGHQUALITY;
        }
        if (bitrate <= 320) {
            return PERFECT;
        }
        return LOSSLESS;
    }

    public boolean isEQ() {
        return this == PERFECT || this == LOSSLESS;
    }

    public boolean isFLAC() {
        return this == LOSSLESS;
    }
}
