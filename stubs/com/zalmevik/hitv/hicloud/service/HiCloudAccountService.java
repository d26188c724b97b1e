// Stand-in for the TV vendor's hicloud account (sign-in) service, which can't be had: nobody is signed in
// until a test's own call signs one in.
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;

public class HiCloudAccountService {
    public SignonReplyInfo signonInfo;
    public CustomerInfo customerInfo;

    /**
     * Returns the signed-in account for this app, or null when nobody is signed in.
     */
    public SignonReplyInfo getSignonInfo(String appKey, String appSecret) {
        return signonInfo;
    }

    /**
     * Returns the customer record of the account holding this token, or null.
     */
    public CustomerInfo getCustomerInfo(String token) {
        if (signonInfo == null || token == null || !token.equals(signonInfo.getToken())) {
            return null;
        }
        return customerInfo;
    }
}
