package cn.zenrevik.mod.userinfo;

import android.net.Uri;

import java.util.List;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.unkeep.account.LoginResultHandler;
import cn.zenrevik.unkeep.account.UserInfoHelperImpl;

/**
 * Static login and VIP front of the SDK. The account logic is UserInfoHelperImpl's; the login by
 * phone code is sent from here and its answer handled by LoginResultHandler.
 */
public final class UserInfoHelper {
    private static final UserInfoHelperImpl impl = new UserInfoHelperImpl();

    public interface BaseUserBindListener {
    }

    public interface UserBindListener extends BaseUserBindListener {
        void onBind(boolean success, String msg, String token);
    }

    public interface UserBindListenerV2 extends BaseUserBindListener {
        void onBind(int code, String msg, String token);
    }

    public interface BaseUserUnBindListener {
    }

    public interface UserUnbindListener extends BaseUserUnBindListener {
        void onUnBind(boolean success, String msg);
    }

    public interface UserUnbindListenerV2 extends BaseUserUnBindListener {
        void onUnBind(int code, String msg);
    }

    public interface OnLoadDownloadVipInfoListener {
        void onLoadSuccess(List<VipUserInfo> vipInfoList);

        void onFaild(String msg);
    }

    private UserInfoHelper() {
    }

    public static UserInfo getUserInfo() {
        return impl.getUserInfo();
    }

    public static boolean isUserLogon() {
        return impl.isLogon();
    }

    public static boolean isVipUser() {
        return impl.isVip();
    }

    /** The TV VIP flag, which UserInfoHelperImpl reads in isBindPhone(). */
    public static boolean isTvVipUser() {
        return impl.isBindPhone();
    }

    public static void autoLogin() {
        impl.refreshUser();
    }

    public static void logout() {
        impl.logout();
    }

    public static void fetchVipInfo() {
        impl.syncVipInfo();
    }

    public static void setAppId(String appId) {
        impl.appId = appId;
    }

    public static void bind(String cookie, BaseUserBindListener listener) {
        impl.bindUser(cookie, listener);
    }

    /**
     * Logs in with the phone number and the code sent to it; observers of OBSERVER_USERINFO hear
     * the result. The device's short id goes along as the key of the encrypted answer.
     */
    public static void loginByMobile(String phone, String smsToken, String code) {
        String url = AppConfig.USER_HOST + "/login/mobile?phone=" + Uri.encode(phone)
                + "&token=" + Uri.encode(smsToken) + "&code=" + Uri.encode(code)
                + "&devid=" + Uri.encode(DeviceUtils2.getShortId());
        final LoginResultHandler handler = new LoginResultHandler(new UserInfo(),
                UserInfo.LOGIN_TYPE_LOGIN_MOBILE);
        HttpRequest request = new HttpRequest();
        request.setTimeout(10000L);
        request.asyncGet(url, new HttpNotifyListener() {
            @Override
            public void IHttpNotifyStart(HttpRequest req, int length, HttpResponse resp) {
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest req, int total, int current, byte[] data, int len) {
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest req, HttpResponse resp) {
                handler.onResult(resp);
            }

            @Override
            public void IHttpNotifyFailed(HttpRequest req, HttpResponse resp) {
                handler.onResult(resp);
            }
        });
    }
}
