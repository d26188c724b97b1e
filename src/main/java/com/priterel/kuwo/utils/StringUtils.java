package com.priterel.kuwo.utils;

import java.util.Locale;

public class StringUtils {

    /**
     * Milliseconds as mm:ss, for example 83000 as 01:23.
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
