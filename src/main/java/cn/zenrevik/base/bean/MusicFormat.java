package cn.zenrevik.base.bean;

import java.util.Locale;

/**
 * Audio file formats of a song's online resources.
 */
public enum MusicFormat {
    MP3, AAC, WMA, FLAC, APE, WAV, OGG, M4A, UNKNOWN;

    public static MusicFormat fromName(String name) {
        if (name != null) {
            try {
                return valueOf(name.trim().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                // falls through to UNKNOWN
            }
        }
        return UNKNOWN;
    }
}
