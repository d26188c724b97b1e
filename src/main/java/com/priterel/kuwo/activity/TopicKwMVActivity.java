package com.priterel.kuwo.activity;

import android.os.Bundle;
import android.os.Handler;

/**
 * The MV topic player screen; its content belongs to a later issue. The static accessors serve
 * its callbacks TopicKwMVActivity$5 and TopicKwMVActivity$7.
 */
public class TopicKwMVActivity extends BaseActivity {
    public Handler handler = new Handler();
    public String adFlag;
    public String adMarkup;
    public int adCountdown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startCountdown(TopicKwMVActivity activity, long millisInFuture, long countDownInterval) {
    }

    public static String getAdFlag(TopicKwMVActivity activity) {
        return activity.adFlag;
    }

    public static void setAdFlag(TopicKwMVActivity activity, String adFlag) {
        activity.adFlag = adFlag;
    }

    public static void setAdMarkup(TopicKwMVActivity activity, String adMarkup) {
        activity.adMarkup = adMarkup;
    }

    public static Handler getHandler(TopicKwMVActivity activity) {
        return activity.handler;
    }

    public static void setAdCountdown(TopicKwMVActivity activity, int adCountdown) {
        activity.adCountdown = adCountdown;
    }
}
