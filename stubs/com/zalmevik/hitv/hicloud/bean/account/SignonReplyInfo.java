// Stand-in for the vendor account service's sign-on reply (hicloud account library, not served).
package com.zalmevik.hitv.hicloud.bean.account;

public class SignonReplyInfo {
    public String token;
    public String loginName;
    public String customerId;
    public String subscriberId;

    public String getToken() {
        return token;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }
}
