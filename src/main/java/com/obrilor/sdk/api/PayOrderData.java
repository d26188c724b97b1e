/*
 * Carries one order's details into the pay flow. It is Serializable so FunSdkHelper can put it in
 * an Intent extra. The constructor checks and normalizes the input once, and each getter returns
 * its stored field unchanged.
 */
package com.obrilor.sdk.api;

import android.text.TextUtils;

import java.io.Serializable;

public class PayOrderData implements Serializable {
    /**
     * Pinned explicitly so the serialized form does not depend on a computed UID, which would
     * change whenever the class changes.
     */
    public static final long serialVersionUID = -4602542302424921832L;
    public String accountId;
    public String appOrderCode;
    public int commodityCount;
    public String commodityId;
    public String commodityName;
    public int commodityType;
    public int orderType;
    public String payMoney;
    public String serverId;
    public String serverName;

    /**
     * appOrderCode is the only required argument: null or empty throws IllegalArgumentException.
     * Every other string that is null or empty is stored as "", so right after construction none
     * of the string fields is null. The int arguments are stored without checks.
     */
    public PayOrderData(String accountId, String appOrderCode, int orderType, String payMoney, String commodityName, String commodityId, int commodityCount, int commodityType, String serverId, String serverName) {
        if (TextUtils.isEmpty(appOrderCode)) {
            throw new IllegalArgumentException();
        }
        String value;
        if (TextUtils.isEmpty(accountId)) {
            value = "";
        } else {
            value = accountId;
        }
        this.accountId = value;
        this.appOrderCode = appOrderCode;
        this.orderType = orderType;
        if (TextUtils.isEmpty(payMoney)) {
            value = "";
        } else {
            value = payMoney;
        }
        this.payMoney = value;
        if (TextUtils.isEmpty(commodityName)) {
            value = "";
        } else {
            value = commodityName;
        }
        this.commodityName = value;
        if (TextUtils.isEmpty(commodityId)) {
            value = "";
        } else {
            value = commodityId;
        }
        this.commodityId = value;
        this.commodityCount = commodityCount;
        this.commodityType = commodityType;
        if (TextUtils.isEmpty(serverId)) {
            value = "";
        } else {
            value = serverId;
        }
        this.serverId = value;
        // serverName reuses its own parameter instead of value, with the same effect as the other
        // fields.
        if (TextUtils.isEmpty(serverName)) {
            serverName = "";
        }
        this.serverName = serverName;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getAppOrderCode() {
        return this.appOrderCode;
    }

    public int getCommodityCount() {
        return this.commodityCount;
    }

    public String getCommodityId() {
        return this.commodityId;
    }

    public String getCommodityName() {
        return this.commodityName;
    }

    public int getCommodityType() {
        return this.commodityType;
    }

    public int getOrderType() {
        return this.orderType;
    }

    public String getPayMoney() {
        return this.payMoney;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getServerName() {
        return this.serverName;
    }
}
