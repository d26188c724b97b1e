/*
 * Turns the preroll-ad answer into TabMainActivity state and handler messages. The markup is
 * stored and, only when notifyOnLoad is set, signalled with 21003. Any status other than 200 posts
 * 21002, and the duration becomes the activity's ad countdown.
 */
package com.priterel.kuwo.activity;

import com.priterel.kuwo.utils.GetAD;

public class MainPrerollAdListener implements GetAD.CallBackListener {
    public final TabMainActivity tabActivity;
    /**
     * When false, the markup is stored without a message, so the activity has to read it on its
     * own.
     */
    public final boolean notifyOnLoad;

    MainPrerollAdListener(TabMainActivity activity, boolean notify) {
        this.tabActivity = activity;
        this.notifyOnLoad = notify;
    }

    @Override
    public void onAdMarkup(String str) {
        TabMainActivity.setPrerollAdMarkup(this.tabActivity, str);
        if (this.notifyOnLoad) {
            TabMainActivity.getHandler(this.tabActivity).sendEmptyMessage(21003);
        }
    }

    @Override
    public void onStatus(int i) {
        if (i != 200) {
            TabMainActivity.getHandler(this.tabActivity).sendEmptyMessage(21002);
        }
    }

    @Override
    public void onDuration(int i) {
        TabMainActivity.setAdCountdown(this.tabActivity, i);
    }
}
