/*
 * Enum singleton giving one process-wide slot for a pay order's data and its callback; each
 * assignment replaces the previous value.
 */
package com.obrilor.sdk.internal;

import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;

public enum  PendingPayOrder{
    INSTANCE;
    public PayOrderData payOrderData;
    public IFunPayOrderCallback payOrderCallback;
}
