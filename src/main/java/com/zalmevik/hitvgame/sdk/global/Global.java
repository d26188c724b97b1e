/*
 * Process-wide state kept in public static fields. It holds the app credentials, the package names
 * of the account and payment apps, the login results, and the callbacks that SDKActivity reports
 * to. Any class can read or change these fields directly.
 */
package com.zalmevik.hitvgame.sdk.global;

import android.app.Application;

import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.service.BaspService;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitvgame.sdk.callback.GameCallBack;
import com.jamdeo.tv.SystemManager;

public class Global {
    public static String appKey;
    public static String appSecret;
    public static String channelId;
	public static Application application;
    public static String gameName;
    public static HiCloudAccountService hiCloudAccountService;
    public static BaspService baspService;
    /**
     * SDKActivity uses this as the explicit package for the login intent.
     */
    public static String hiCloudPackage = "com.zalmevik.hitv.hicloud.account";
    /**
     * Used as the target package for payment and for the market page when the app is missing.
     */
    public static String paymentPackage = "com.zalmevik.hitv.payment";
    /**
     * It starts at 0, which is neither LOGIN_STATE_UNKNOW (-1) nor LOGIN_STATE_TRUE (1). Until it
     * is set, SDKActivity skips its wait and reports login failure.
     */
    public static int loginState;
    public static SignonReplyInfo signonReplyInfo;
    public static CustomerInfo customerInfo;
    public static GameCallBack loginCallBack;
    public static GameCallBack payCallBack;
    public static GameCallBack commonCallBack;
    public static GameCallBack bindPhoneCallBack;
    public static long timeStamp;
    public static SystemManager systemManager;
    public static boolean initialized;

    public static int minRetries = 3;
    public static int maxRetries = 5;
    public static int batchSize = 50;
}
