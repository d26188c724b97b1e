package cn.zenrevik.mod.userinfo;

import java.util.List;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.unkeep.account.UserInfoHelperImpl;

/**
 * Static login and VIP front of the SDK. The account logic is UserInfoHelperImpl's, under the names
 * of UserAccountService.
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
        impl.checkBindStatus(appId);
    }

    public static void bind(String cookie, BaseUserBindListener listener) {
        impl.bindUser(cookie, listener);
    }

    /**
     * Logs in with the phone number, the token that came with the sent code and the code; observers
     * of OBSERVER_USERINFO hear the result.
     */
    public static void loginByMobile(String phone, String smsToken, String code) {
        impl.updateUserInfo(phone, smsToken, code);
    }
}
