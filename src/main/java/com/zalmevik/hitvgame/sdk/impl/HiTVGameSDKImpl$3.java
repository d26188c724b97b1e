package com.zalmevik.hitvgame.sdk.impl;

import android.os.Bundle;

import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.service.BackTask;
import com.zalmevik.hitvgame.sdk.service.PayLog;
import com.zalmevik.hitvgame.sdk.service.TokenManager;

/**
 * Fetches customer info in the background and reports to Global.commonCallBack. That field is read
 * when the runnable runs, not when the task starts.
 */
public class HiTVGameSDKImpl$3 extends BackTask {
    public HiTVGameSDKImpl impl;

    @Override // com.zalmevik.hitvgame.sdk.service.BackTask
    public void doInBackground() {
        PayLog.debug("PAY_SDK2.0", "getCustomerInfo ::thread start!!!");
        TokenManager.getCustomerInfo();
        // The success branch also reads Global.signonReplyInfo, so sign-on info must already be
        // loaded.
        if (Global.customerInfo != null) {
            final Bundle b = new Bundle();
            b.putString("Token", Global.signonReplyInfo.getToken());
            b.putString("Name", Global.signonReplyInfo.getLoginName());
            b.putString("CustomerId",
                    new StringBuilder().append(Global.signonReplyInfo.getCustomerId()).toString());
            b.putString("SubscriberId", new StringBuilder()
                    .append(Global.signonReplyInfo.getSubscriberId()).toString());
            // Adds the phone number and isMobileVerified, as "true" or "false", to the login
            // fields.
            b.putString("PhoneNumber", Global.customerInfo.getMobilePhone());
            b.putString("isMobileVerified",
                    new StringBuilder().append(Global.customerInfo.isMobileVerified()).toString());
            PayLog.debug("PAY_SDK2.0", "getCustomerInfo ::get isMobileVerified\uff1a" + Global.customerInfo.isMobileVerified());
            HiTVGameSDKImpl.getHandler(impl).post(new Runnable() {
                public void run() {
                    if (Global.commonCallBack != null) {
                        PayLog.debug("PAY_SDK2.0", "getCustomerInfo :: get sucess!!!");
                        Global.commonCallBack.onSuccess(b);
                    }
                }
            });
        } else {
            HiTVGameSDKImpl.getHandler(impl).post(new Runnable() {
                public void run() {
                    if (Global.commonCallBack != null) {
                        PayLog.debug("PAY_SDK2.0", "getCustomerInfo :: get fail!!!");
                        // Failure passes code 0.
                        Global.commonCallBack.onFailure("get failed", 0);
                    }
                }
            });
        }
    }
}
