/*
 * Keeps one shared instance, created when SingletonHolder is first loaded, that builds Typeface
 * objects from asset files.
 */
package com.dalsaria.dangbeipaysdknew.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontLoader {

    public static class SingletonHolder {
        public static FontLoader instance = new FontLoader();

        public static FontLoader getInstance() {
            return instance;
        }
    }
    private FontLoader(){

    }

    public static FontLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns null instead of throwing when the asset cannot be loaded, since every Throwable is
     * swallowed.
     */
    public Typeface createTypeface(AssetManager manager, String path) {
        try {
            return Typeface.createFromAsset(manager, path);
        } catch (Throwable ignored) {
        }
        return null;
    }
}
