/*
 * Carries one order's fields as plain public members, and a single constructor copies each
 * argument in order. The money amount is a BigDecimal, so a value such as 0.10 keeps its exact
 * decimal digits and avoids float rounding. The fields remain writable after construction, so a
 * holder can change them before the order is sent.
 */
package com.obrilor.sdk.internal.model.request;

import java.math.BigDecimal;

/**
 * The order sent to the pay server, as PayOrderData with the amount as a number.
 */
public final class PayOrderInfo {
    public String accountId;
    public String appOrderCode;
    public int orderType;
    public BigDecimal payMoney;
    public String commodityName;
    public String commodityId;
    public int commodityCount;
    public int commodityType;
    public String serverId;
    public String serverName;

    public PayOrderInfo(String accountId, String appOrderCode, int orderType, BigDecimal payMoney, String commodityName, String commodityId, int commodityCount, int commodityType, String serverId, String serverName) {
        this.accountId = accountId;
        this.appOrderCode = appOrderCode;
        this.orderType = orderType;
        this.payMoney = payMoney;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.commodityCount = commodityCount;
        this.commodityType = commodityType;
        this.serverId = serverId;
        this.serverName = serverName;
    }
}
