/*
 * Runs the two network steps of QR-code login as blocking HTTP GETs, each with a timeout of 10000.
 * getQrCodeImage first requests a token built from device details and stores it in the token
 * field. It then downloads the QR image for that token and decodes it into a Bitmap. checkResult
 * polls the check URL with the stored token, unwraps the callback-wrapped reply, and maps the
 * login handler's result to a LoginResult state. It clears the token once login succeeds, so it
 * depends on an earlier successful getQrCodeImage on the same instance.
 */
package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.log.DebugLog;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.unkeep.account.LoginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQrCodeMgr extends BaseScanQrCodeMgr {


    /**
     * Prefix of failure messages, which join it with a status code and error text, e.g. "code: 1 "
     * followed by the error message after a JSON parse failure.
     */
    public static final String CODE = "code: ";

    public static final String KEY_RET = "ret";
    public static final String KEY_MSG = "msg";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER = "userInfo";

    /**
     * Appended to the check URL; checkResult expects the reply wrapped in callback(...) and strips
     * that wrapper before parsing.
     */
    public static final String OP = "?callback=callback";

    public static final String MESSAGE_WAITING = "等待确认";
    public static final String MESSAGE_LOGIN_SUCCESS = "登录成功";
    public static final String MESSAGE_INVALID = "二维码已失效";
    public static final String MESSAGE_SUCCESS = "获取成功";
    public static final String MESSAGE_NET_NOT_AVAILABLE = "网络无连接";
    public static final String MESSAGE_DATA_ERROR = "数据异常";

    /**
     * Server ret values. RET_SUCCESS means a token was issued or a login was confirmed, and
     * RET_WAITING means the scan awaits confirmation. RET_FAIL is used as the default when ret is
     * absent.
     */
    public static final int RET_WAITING = 1001;
    public static final int RET_SUCCESS = 0;
    public static final int RET_FAIL = -1;

    public static final int CODE_TOKEN_JSON_ERROR = 1;
    public static final int CODE_GET_IMAGE_ERROR = 2;
    public static final int CODE_IMAGE_ERROR = 3;

    public static final int CODE_UNKNOWN = -1;

    /**
     * Written by getQrCodeImage when the token request returns ret 0, read by checkResult to build
     * its URL, and reset to null after a successful login.
     */
    public String token = null;

    @Override
    public QrCodeResult getQrCodeImage() {
        QrCodeResult qrCodeResult = new QrCodeResult();
        // Returns without any request when there is no connection.
        if (!NetworkStateUtil.isConnected()) {
            //无网络连接
            qrCodeResult.setCode(QrCodeResult.CODE_NET_NOT_AVAILABLE);
            qrCodeResult.setMessage(MESSAGE_NET_NOT_AVAILABLE);
            return qrCodeResult;
        }
        Bitmap bitmap = null;
        HttpRequest request = new HttpRequest();
        request.setTimeout(10000);
        String model = Build.MODEL;
        // Removes spaces, which would otherwise appear raw in the URL, e.g. "Pixel 4 XL" becomes
        // "Pixel4XL"; other characters are sent unchanged.
        if(model.contains(" ")){
            model = model.replaceAll(" ", "");
        }
        int version = 2671;
        // The query carries the app uid as device id, the screen size as width*height (e.g.
        // 1080*1920), the space-free model and the fixed version 2671.
        String weburl = AppConfig.qrGenerateUrl + "devId=" + DeviceUtils2.getAppUid() + "&devName=zcsd_shop"
                + "&src=zcsd_shop_2.6.7.1&devResolution=" + DeviceUtils2.screenWidth + "*" + DeviceUtils2.screenHeight
                + "&from=sdk_car&devType=" + model + "&version=" + version;

        HttpResponse response = request.get(weburl);
        String json = response.getContent();
        int responseCode = response.statusCode;
        String tokenErrorMessage = response.errorMessage;
        // An empty token body yields CODE_GET_QR_CODE_FAIL with the HTTP status and error text in
        // the message.
        if (TextUtils.isEmpty(json)) {
            qrCodeResult.setCode(QrCodeResult.CODE_GET_QR_CODE_FAIL);
            qrCodeResult.setMessage(CODE + responseCode + " " + tokenErrorMessage);
            return qrCodeResult;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // Reuses responseCode as 1, so a non-JSON body ends in the token-failure result with a
            // message starting "code: 1 ".
            responseCode = CODE_TOKEN_JSON_ERROR;
        }
        if (jsonObject != null) {
            // A missing ret reads as RET_FAIL. Only an explicit 0 continues to the image request;
            // any other value falls through to the token-failure result with the token request's
            // HTTP status.
            int ret = jsonObject.optInt(KEY_RET, RET_FAIL);
            if (ret == RET_SUCCESS) {
                token = jsonObject.optString(KEY_TOKEN);
                // 获取二维码
                request = new HttpRequest();
                request.setTimeout(10000);
                String imageUr = AppConfig.qrImageUrl + token;
                response = request.get(imageUr);
                String content = null;
                // The body is read only on a successful response; otherwise content stays null and
                // the reply is handled as a failure message.
                if (response.isSuccess()) {
                    content = response.getContent();
                }
                int imageCode = response.statusCode;
                boolean isMessage = false;
                if (content != null) {
                    try {
                        // An image reply must not parse as JSON; if it does, the server sent an
                        // error object, which is reported with code 3 instead of the HTTP status.
                        new JSONObject(content);
                        isMessage = true;
                        imageCode = CODE_IMAGE_ERROR;
                    } catch (JSONException e) {
                        // 不是json，按图片处理
                    }
                } else {
                    isMessage = true;
                }
                if (!isMessage) {//不是用户提示语
                    byte[] array = response.data;
                    // Decodes the raw response bytes, not the string content read above.
                    bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                    qrCodeResult.setBitmap(bitmap);
                    qrCodeResult.setCode(QrCodeResult.CODE_SUCCESS);
                    qrCodeResult.setMessage(MESSAGE_SUCCESS);
                    return qrCodeResult;
                }
                qrCodeResult.setCode(QrCodeResult.CODE_GET_QR_CODE_FAIL);
                // imageCode is the image request's HTTP status, or 3 when the body was JSON.
                qrCodeResult.setMessage(CODE + imageCode + " " + response.errorMessage);
                return qrCodeResult;
            }
        }
        //请求token失败
        qrCodeResult.setCode(QrCodeResult.CODE_GET_TOKEN_FAIL);
        qrCodeResult.setMessage(CODE + responseCode + " " + tokenErrorMessage);
        return qrCodeResult;
    }

    @Override
    public LoginResult checkResult() {
        HttpRequest request = new HttpRequest();
        request.setTimeout(10000);
        LoginResult loginResult = new LoginResult();
        String json;
        // Uses the token stored by the latest getQrCodeImage call.
        String weburl = AppConfig.qrCheckUrl + token + OP;
        HttpResponse response = request.get(weburl);
        if (response.isSuccess()) {
            json = response.getContent();
            DebugLog.logError("ScanQrCodeMgr", "json length:" + (json == null ? 0 : json.length()));
            if (!TextUtils.isEmpty(json)) {
                //{"ret":1001,"msg":"等待确认"}
                String data = json
                        .replaceAll("\\/\\*[^(\\*\\/.*\\/\\*)]*\\*\\/", "")//去掉注释 /*...*/
                        .replaceFirst("callback\\s*\\(\\s*\\{", "{") //转换成正常的json格式,去掉开头的 callback({
                        .replaceAll("\\}\\s*\\)\\;\\s*", "}");//去掉末尾的});

                //解析登录结果
                LoginResultHandler loginResultHandler = new LoginResultHandler(new UserInfo(), -1);
                // data is the body with the callback wrapper removed, e.g.
                // callback({"ret":1001,"msg":"..."}); becomes {"ret":1001,"msg":"..."}. The
                // handler's int result is matched against the RET_ constants below.
                int loginResultType = loginResultHandler.processLoginResponse(data);
                switch (loginResultType) {
                    case RET_SUCCESS://登录成功
                        // Clearing the token ends this QR session; getQrCodeImage must run again
                        // before the next poll.
                        token = null;
                        loginResult.setState(1);
                        loginResult.setMessage(MESSAGE_LOGIN_SUCCESS);
                        break;
                    case RET_WAITING://二维码等待确认
                        loginResult.setState(2);
                        loginResult.setMessage(MESSAGE_WAITING);
                        break;
                    default://二维码失败
                        // Any result other than 0 or 1001 is reported as an expired code.
                        loginResult.setState(3);
                        loginResult.setMessage(MESSAGE_INVALID);
                        break;
                }
            } else {//服务异常
                // A successful request with an empty body: the error text and status code are
                // joined with no separator between them.
                loginResult.setState(4);
                loginResult.setMessage(response.errorMessage + response.statusCode);
            }
        } else {
            int statusCode = response.statusCode;
            String errorMessage = response.errorMessage;
            loginResult.setState(4);
            // A failed request also gives state 4, but its message carries a "net error: " prefix
            // that sets it apart from the empty-body case.
            loginResult.setMessage("net error: " + errorMessage + statusCode);
        }

        return loginResult;
    }

}
