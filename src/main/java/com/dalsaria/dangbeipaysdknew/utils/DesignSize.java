package com.dalsaria.dangbeipaysdknew.utils;

/**
 * Screen size the pay SDK's layouts are drawn for; ScreenAdapter scales from it.
 */
public class DesignSize {
    public static int designWidth = 1920;
    public static int designHeight = 1080;
}
