package com.zalmevik.hitvgame.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmevik.hitvgame.sdk.Constant;
import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.service.BackTask;
import com.zalmevik.hitvgame.sdk.service.TokenManager;

/**
 * Told by the account app when its account changes: the login state turns unknown until the
 * sign-on info is read again.
 */
public class AccountReceiver extends BroadcastReceiver {
    public static final String ACTION_ACCOUNT_CHANGED = Global.hiCloudPackage + ".ACCOUNT_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Global.loginState = Constant.LOGIN_STATE_UNKNOW;
        new BackTask() {
            @Override
            public void doInBackground() {
                TokenManager.loadSignonInfo();
            }
        }.execute();
    }
}
