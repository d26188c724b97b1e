// Stand-in for the vendor account service's customer record (hicloud account library, not served).
package com.zalmevik.hitv.hicloud.bean.account;

public class CustomerInfo {
    public String mobilePhone;
    public boolean mobileVerified;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public boolean isMobileVerified() {
        return mobileVerified;
    }
}
