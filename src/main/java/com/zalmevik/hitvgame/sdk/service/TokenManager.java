/*
 * Fills Global's sign-on and customer fields from an account service that may be null.
 * getCustomerInfo uses the token kept by an earlier loadSignonInfo, so that call must come first.
 */
package com.zalmevik.hitvgame.sdk.service;

import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitvgame.sdk.Constant;
import com.zalmevik.hitvgame.sdk.global.Global;

/**
 * Reads the account state from the vendor account service into Global. Blocking: call off the UI thread.
 */
public class TokenManager {

    public static void loadSignonInfo() {
        HiCloudAccountService service = Global.hiCloudAccountService;
        SignonReplyInfo info = service == null ? null : service.getSignonInfo(Global.appKey, Global.appSecret);
        Global.signonReplyInfo = info;
        // A null reply or a missing service leaves signonReplyInfo null and loginState 0. This
        // replaces the unknown state that AccountReceiver sets.
        Global.loginState = info != null ? Constant.LOGIN_STATE_TRUE : 0;
        PayLog.debug(Constant.TAG, "loadSignonInfo loginState:" + Global.loginState);
    }

    public static void getCustomerInfo() {
        HiCloudAccountService service = Global.hiCloudAccountService;
        SignonReplyInfo info = Global.signonReplyInfo;
        // Without a service or an earlier sign-on, the customer info is set to null rather than
        // left as it was.
        Global.customerInfo = (service == null || info == null) ? null : service.getCustomerInfo(info.getToken());
    }
}
