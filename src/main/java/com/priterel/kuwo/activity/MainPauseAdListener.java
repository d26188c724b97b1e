/*
 * Turns the pause-ad answer into messages for TabMainActivity's handler. Markup is stored on the
 * activity and then signalled with 10001, any status other than 200 is signalled with 10002, and
 * the duration is ignored.
 */
package com.priterel.kuwo.activity;

import com.priterel.kuwo.utils.GetAD;

public class MainPauseAdListener implements GetAD.CallBackListener {
    public final TabMainActivity tabActivity;

    MainPauseAdListener(TabMainActivity activity) {
        this.tabActivity = activity;
    }

    @Override
    public void onAdMarkup(String str) {
        // The URL is stored before the message is sent, so the handler can read it when 10001
        // arrives.
        TabMainActivity.setPauseAdImageUrl(this.tabActivity, str);

        TabMainActivity.getHandler(this.tabActivity).sendEmptyMessage(10001);
    }

    @Override
    public void onStatus(int i) {
        if (i != 200) {
            TabMainActivity.getHandler(this.tabActivity).sendEmptyMessage(10002);
        }
    }

    @Override
    public void onDuration(int i) {
    }
}
