/*
 * Scales sizes laid out for the DesignSize dimensions to the current screen. It uses width and
 * height cached in static fields by initScreenSize, which must run first, or every scale method
 * returns 0.
 */
package com.dalsaria.dangbeipaysdknew.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenAdapter {
    public static int screenWidth;
    public static int screenHeight;

    public static void initScreenSize(Activity context){
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        // Reported heights of 672 and 1008 are replaced by 720 and 1080 before any scaling.
        if(screenHeight == 672){
            screenHeight = 720;
        }else if(screenHeight == 1008){
            screenHeight = 1080;
        }
    }

    public static int scaleWidth(int sizePixel){
        // Multiplies before dividing so truncation happens only once: 100 at a width of 1280
        // against a design width of 1920 gives 66.
        return  sizePixel * screenWidth / DesignSize.designWidth;
    }


    public static int scaleHeight(int sizePixel){
        return sizePixel * screenHeight / DesignSize.designHeight;
    }


    public static int scaleMin(int sizePixel){
        int minDisPlay = Math.min(screenWidth, screenHeight);
        int minDesign = Math.min(DesignSize.designWidth, DesignSize.designHeight);
        return sizePixel * minDisPlay/minDesign;
    }
}
