/*
 * Carries out the payment flow against HTTP endpoints whose URLs are built by AppConfig.
 * getProductList fetches the price list on a new background thread and reports through the
 * listener, so the callback runs on that thread. getOrderInfo and checkOrderState block the
 * caller. getOrderInfo checks connectivity and login, creates an order, and then requests payment
 * data for that order. checkOrderState reads an order's status. Each result carries a code from
 * the server or the HTTP layer, or one of the negative constants declared here.
 */
package cn.zenrevik.mod.pay;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayMgr extends BaseOrderPayMgr {
    public final static String TAG = "OrderPayMgr";
    public final int ERRORTYPE_UNLOGIN = -1;//用户没有登录

    //返回的数据JSONException错误
    public final int ERRORTYPE_JSONEXCEPTION = -2;

    public final int ERRORTYPE_JSONEXCEPTIONDATA = -3;
    //没有网络
    public final int ERRORTYPE_NONET = -4;
    //二维码中返回的数据解析错误
    public final int ERRORTYPE_JSONEXCEPTIONUTL = -5;
    public final int ERRORTYPE_COMMODITYTUPE = -6;

    //返回的数据解析错误
    public final int ERRORTYPE_QRJSON = -7;
    public final int ERRORTYPE_QRJSONDATA = -8;
    //数据为空
    public final int ERRORTYPE_EMPTY_DATA = -9;
    //数据解析异常
    public final int ERROR_PARSE_DATA = -10;


    public OrderPayMgr() {
    }

    @Override
    public void getProductList(final onResultListener onResultListener) {
        // A new thread is started for each call, and the listener is invoked from it rather than
        // from the caller's thread.
        Thread getProductList = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AppConfig.productListUrl();
                KuwoLog.debug(TAG, "getProductListurl===" + url);
                HttpRequest request = new HttpRequest();
                // The timeout is 10 * 1000 = 10000 ms, which is ten seconds.
                request.setTimeout(10 * 1000L);
                HttpResponse execute = request.execute(url);
                // The body is read here only for the log line; parse reads it again from the
                // response.
                String result = execute.getBody();
                KuwoLog.debug(TAG, "getProductListurl——Result===" + result);
                if (execute.isSuccess()) {
                    parse(execute.getBody(), onResultListener);
                } else {
                    // An HTTP failure passes the response's code and message straight to the
                    // listener, with a null list.
                    onResultListener.onResult(execute.code, execute.errorMessage, null);
                }

            }
        });
        getProductList.start();
    }

    /**
     * Turns the product-list JSON into ProductInfo objects. On success it reports the server's
     * code and desc with the list; otherwise it reports an error code with a null list.
     */
    private void parse(String json, onResultListener onResultListener) {
        if (json == null || TextUtils.isEmpty(json)) {
            onResultListener.onResult(ERRORTYPE_EMPTY_DATA, "数据为空", null);
            return;
        }
        List<ProductInfo> productInfos = new ArrayList<>();

        JSONObject jsonObject = null;
        try {
            // A malformed body only prints the stack trace. jsonObject stays null, so the final
            // else reports ERROR_PARSE_DATA.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {

            // optInt gives 0 when "code" is missing, so such a response takes the non-200 branch
            // and reports code 0 with desc, which is "" when absent.
            int code = jsonObject.optInt("code");
            String desc = jsonObject.optString("desc");

            if (code == 200) {
                JSONArray data = jsonObject.optJSONArray("data");
                // A missing or empty "data" array counts as a parse error even though the server
                // code was 200.
                if (data != null && data.length() > 0) {

                    for (int i = 0; i < data.length(); i++) {
                        ProductInfo productInfo = new ProductInfo();
                        // Missing fields fall back to the opt defaults: "" for id and type, 0 for
                        // cnt, and NaN for price.
                        JSONObject object = (JSONObject) data.opt(i);
                        productInfo.setId(object.optString("id"));
                        productInfo.setPrice(object.optDouble("price"));
                        productInfo.setCnt(object.optInt("cnt"));
                        productInfo.setType(object.optString("type"));
                        productInfos.add(productInfo);
                    }
                    onResultListener.onResult(code, desc, productInfos);

                } else {
                    onResultListener.onResult(ERROR_PARSE_DATA, "数据解析异常", null);
                }
            } else {
                onResultListener.onResult(code, desc, null);
            }

        } else {
            onResultListener.onResult(ERROR_PARSE_DATA, "数据解析异常2", null);
        }

    }

    /**
     * Blocks for the HTTP round trip and sets no timeout of its own. On success the code is 200
     * and orderState holds data.status.
     */
    @Override
    public OrderInfo checkOrderState(String orderId) {
        OrderInfo orderInfo = new OrderInfo();
        HttpRequest httpRequest = new HttpRequest();
        String url = AppConfig.checkOrderUrl(orderId);
        KuwoLog.debug(TAG, "checkOrderState==" + url);
        HttpResponse execute = httpRequest.execute(url);
        String result = execute.getBody();
        KuwoLog.debug(TAG, "checkOrderState_result==" + result);
        if (execute.isSuccess()) {

            JSONObject jsonObject = null;
            try {
                // The message set here is replaced by the null-object branch below. A malformed
                // body therefore ends with ERRORTYPE_QRJSON and the message ending in 1.
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                orderInfo.setCode(ERRORTYPE_QRJSON);
                orderInfo.setErrmessage("解析返回数据失败");
            }
            if (jsonObject != null) {
                int code = jsonObject.optInt("code");
                String desc = jsonObject.optString("desc");
                if (code == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // optInt gives 0 when "status" is missing, and that 0 is stored as the
                        // order state alongside code 200.
                        int status = data.optInt("status");
                        orderInfo.setCode(code);
                        orderInfo.setOrderState(status);
                    } else {
                        orderInfo.setCode(ERRORTYPE_QRJSON);
                        orderInfo.setErrmessage("解析返回数据失败2");
                    }

                } else {
                    // Any server code other than 200 is passed through with the server's desc as
                    // the message.
                    orderInfo.setCode(code);
                    orderInfo.setErrmessage(desc);
                }
            } else {
                orderInfo.setCode(ERRORTYPE_QRJSON);
                orderInfo.setErrmessage("解析返回数据失败1");
            }

        } else {
            // When the request itself fails, the HTTP code and error message are copied from the
            // response.
            orderInfo.setCode(execute.code);
            orderInfo.setErrmessage(execute.errorMessage);
        }

        return orderInfo;

    }

    /**
     * Each constant returns a fixed pay type number through getPaytype. getOrderInfo compares
     * these numbers to decide which field of the payment response to read.
     */
    public enum PayType {
        WX_PAY {
            @Override
            public int getPaytype() {
                return 38;
            }
        }, ALI_PAY {
            @Override
            public int getPaytype() {
                return 40;
            }
        }, WX_CONTINUITYPAY {
            @Override
            public int getPaytype() {
                return 122;
            }
        }, ALI_CONTINUITYPAY {
            @Override
            public int getPaytype() {
                return 39;
            }
        };

        public abstract int getPaytype();
    }

    /**
     * Makes two blocking requests in sequence: it creates the order, then it requests payment data
     * for the returned orderId and price. The orderId is stored before the second request, so it
     * stays in the result even if that request fails.
     */
    @Override
    public OrderInfo getOrderInfo(ProductInfo productInfo, OrderPayMgr.PayType payType) {
        OrderInfo orderInfo = new OrderInfo();
        // When offline, the method returns ERRORTYPE_NONET without any request. Login is checked
        // before any URL is built.
        if (NetworkStateUtil.isConnected()) {
            boolean b = UserInfoHelper.isUserLogon();
            if (!b) {
                orderInfo.setCode(ERRORTYPE_UNLOGIN);
                orderInfo.setErrmessage("用户没有登录");
                return orderInfo;
            }
            // The same userInfo is passed to both URL builders, so both requests are made for one
            // account.
            UserInfo userInfo = UserInfoHelperProvider.getInstance().getUserInfo();
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setTimeout(1000 * 10L);
            KuwoLog.debug(TAG, "WriteOrderInfoURl==" + AppConfig.orderInfoUrl(productInfo, payType, userInfo));
            HttpResponse execute = httpRequest.execute(AppConfig.orderInfoUrl(productInfo, payType, userInfo));
            KuwoLog.debug(TAG, "WriteOrderInfoURl_Result==" + execute.getBody());
            if (execute.isSuccess()) {
                String result = execute.getBody();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    // When parsing fails, jsonObject stays null, no later branch runs, and the
                    // result keeps ERRORTYPE_JSONEXCEPTION with the exception text.
                    orderInfo.setCode(ERRORTYPE_JSONEXCEPTION);
                    orderInfo.setErrmessage(e.getMessage());
                }
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code");
                    String desc = jsonObject.optString("desc");
                    if (code == 200) {

                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // A missing orderId or price becomes "" and is still sent in the
                            // second request.
                            String orderId = data.optString("orderId", "");
                            String price = data.optString("price", "");


                            orderInfo.setOrderId(orderId);
                            HttpRequest httpRequest1 = new HttpRequest();
                            httpRequest1.setTimeout(1000 * 10L);
                            KuwoLog.debug(TAG, "getQRCOdeURl ==" + AppConfig.qrCodeUrl(payType, orderId, price, userInfo));
                            HttpResponse execute1 = httpRequest1.execute(AppConfig.qrCodeUrl(payType, orderId, price, userInfo));
                            String result1 = execute1.getBody();
                            KuwoLog.debug(TAG, "getQRCOdeURl_Result==" + result1);

                            // Resetting jsonObject keeps a failed parse of the second body from
                            // reusing the order response, because the catch leaves it null.
                            jsonObject = null;
                            if (execute1.isSuccess()) {
                                try {
                                    jsonObject = new JSONObject(result1);
                                } catch (JSONException e) {
                                    orderInfo.setCode(ERRORTYPE_JSONEXCEPTIONUTL);
                                    orderInfo.setErrmessage(e.getMessage());
                                }
                                if (jsonObject != null) {

                                    String qrcode = "";
                                    // 39 is ALI_CONTINUITYPAY and 122 is WX_CONTINUITYPAY. These
                                    // read the "url" field, while the other pay types read
                                    // "qrcode".
                                    if (payType.getPaytype() == 39 || payType.getPaytype() == 122) {
                                        qrcode = jsonObject.optString("url", "");
                                    } else {
                                        qrcode = jsonObject.optString("qrcode", "");
                                    }
                                    // The code now comes from the payment response's
                                    // "responseCode", which is 0 when absent. This method does not
                                    // compare it with 200.
                                    orderInfo.setCode(jsonObject.optInt("responseCode"));
                                    // The single-argument URLDecoder.decode turns percent escapes
                                    // back into characters, so "%3A" becomes ":", using the
                                    // platform default charset.
                                    orderInfo.setQrcode(URLDecoder.decode(qrcode));
                                }
                            } else {
                                // A failed second request reports that request's HTTP code and
                                // message, while the orderId already stored is kept.
                                orderInfo.setCode(execute1.code);
                                orderInfo.setErrmessage(execute1.errorMessage);
                            }


                        } else {
                            orderInfo.setCode(ERRORTYPE_JSONEXCEPTION);
                            orderInfo.setErrmessage("数据解析失败1");
                        }

                    } else {
                        // A non-200 order response returns the server's code and desc, and no
                        // payment request is made.
                        orderInfo.setCode(code);
                        orderInfo.setErrmessage(desc);
                    }

                }
            } else {
                orderInfo.setCode(execute.code);
                orderInfo.setErrmessage(execute.errorMessage);
            }
        } else {
            orderInfo.setCode(ERRORTYPE_NONET);
            orderInfo.setErrmessage("\u6c92有网络");
        }


        return orderInfo;

    }
}
