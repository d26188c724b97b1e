/*
 * Declares the payment operations: fetching the price list through a listener, creating an order,
 * and checking an order's state. getInstance returns the one shared OrderPayMgr held in INSTANCE.
 */
package cn.zenrevik.mod.pay;

import java.util.List;

public abstract class BaseOrderPayMgr {
    public static final BaseOrderPayMgr INSTANCE = new OrderPayMgr();

    public static BaseOrderPayMgr getInstance() {
        return INSTANCE;
    }

    public interface onResultListener {
        void onResult(int code, String errorMsg, List<ProductInfo> list);
    }

    /**
     * 获取价格列表
     */
    public abstract void getProductList(final onResultListener onResultListener);

    public abstract OrderInfo getOrderInfo(ProductInfo info, OrderPayMgr.PayType paytype);

    /**
     * 查询订单状态
     */
    public abstract OrderInfo checkOrderState(String orderId);

}
