/*
 * Builds, on first request, a shared list of nine lowercase audio file extensions and returns that
 * same list on every later call.
 */
package cn.zenrevik.service.player.format;

import java.util.ArrayList;

public final class SupportedFormats {

    public static ArrayList<String> supportedFormats = null;

    public static ArrayList<String> getSupportedFormats() {
        if (supportedFormats == null) {
            int i = 0;
            supportedFormats = new ArrayList<String>();
            String formats[] = {
                    "aac",
                    "m4a",
                    "m4b",
                    "mp3",
                    "wma",
                    "ape",
                    "flac",
                    "wav",
                    "kwm"
            };
            for (i = 0; i < formats.length; i++) {
                supportedFormats.add(formats[i]);
            }
        }
        // The stored list itself is returned, so edits made by one caller are seen by all later
        // callers.
        return supportedFormats;
    }
}
