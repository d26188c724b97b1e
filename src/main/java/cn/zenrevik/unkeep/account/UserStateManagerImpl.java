package cn.zenrevik.unkeep.account;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

/**
 * The session's user: the current UserInfo and its login state, the automatic login with a
 * saved session and the logout. Answers of the login server go through LoginResultHandler.
 */
public class UserStateManagerImpl implements UserStateManager {
    private volatile UserInfo currentUser = new UserInfo();
    private volatile String token;
    private volatile int loginState;

    @Override
    public void init() {
        currentUser = new UserInfo();
    }

    @Override
    public UserInfo getCurrentUser() {
        return currentUser;
    }

    @Override
    public UserInfo getUserInfo() {
        return currentUser;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        currentUser = userInfo == null ? new UserInfo() : userInfo;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setLoginState(int status) {
        loginState = status;
    }

    /** The way the user logged in (UserInfo.LOGIN_NP, LOGIN_PHONE, ...). */
    @Override
    public int getLoginState() {
        return loginState;
    }

    /** One of UserInfo.LOGIN_STATUS_*. */
    @Override
    public int getLoginStatus() {
        return currentUser.getLoginStatus();
    }

    @Override
    public int getVipState() {
        return currentUser.getLoginStatus();
    }

    @Override
    public int getUserId() {
        return currentUser.getUid();
    }

    @Override
    public VipInfo getVipInfo() {
        return currentUser.getVipInfo();
    }

    /** Keeps the account name and password for the next automatic login. */
    @Override
    public void saveUserInfo(UserInfo userInfo) {
        ConfigFacade.setString("", "login_username", userInfo.getUserName(), false);
        ConfigFacade.setString("", "login_password", userInfo.getPassword(), false);
        currentUser.setUserName(userInfo.getUserName());
        currentUser.setPassword(userInfo.getPassword());
    }

    /**
     * The login by phone code (UserInfoHelperImpl.updateUserInfo): the phone, the token that came
     * with the sent code and the code typed go to the login server; its answer logs the user in
     * and tells the observers. The device's short id goes along as the key of the answer.
     */
    @Override
    public void updateVipInfo(UserInfo info) {
        String url = AppConfig.USER_HOST + "/login/mobile?phone=" + Uri.encode(info.getPhone())
                + "&token=" + Uri.encode(info.getTm()) + "&code=" + Uri.encode(info.getCode())
                + "&devid=" + Uri.encode(DeviceUtils2.getShortId());
        send(url, new LoginResultHandler(info, UserInfo.LOGIN_TYPE_LOGIN_MOBILE));
    }

    /**
     * The user's uid and session are known: asks the login server for the account, whose answer
     * logs the user in and tells the observers.
     */
    @Override
    public void onLoginSuccess() {
        final UserInfo user = currentUser;
        if (user.getUid() == 0 || TextUtils.isEmpty(user.getSessionId())) {
            return;
        }
        String url = AppConfig.USER_HOST + "/login/auto?uid=" + user.getUid()
                + "&sid=" + Uri.encode(user.getSessionId())
                + "&devid=" + Uri.encode(DeviceUtils2.getShortId());
        final LoginResultHandler handler = new LoginResultHandler(user, UserInfo.LOGIN_TYPE_AUTO_LOGIN);
        handler.setLoginToken(token);
        send(url, handler);
    }

    /** Ends the session on the server and here, and tells the observers. */
    @Override
    public void onLogout() {
        UserInfo user = currentUser;
        send(AppConfig.USER_HOST + "/login/logout?uid=" + user.getUid()
                + "&sid=" + Uri.encode(user.getSessionId()), null);
        dropUser("退出成功", 1);
    }

    @Override
    public void onSessionExpired() {
        kickLogout();
    }

    /** The server no longer accepts the session: it is forgotten and the user logged out. */
    @Override
    public void kickLogout() {
        ConfigFacade.setString("", "login_sid", "", false);
        dropUser("用户无效", 2);
    }

    private void dropUser(final String message, final int type) {
        UserInfo user = new UserInfo();
        user.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
        currentUser = user;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogout(true, message, type);
                    }
                });
    }

    private static void send(String url, final UserRequest request) {
        HttpRequest http = new HttpRequest();
        http.setTimeout(10000L);
        http.asyncGet(url, new HttpNotifyListener() {
            @Override
            public void IHttpNotifyStart(HttpRequest req, int length, HttpResponse resp) {
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest req, int total, int current, byte[] data, int len) {
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest req, HttpResponse resp) {
                if (request != null) {
                    request.onResult(resp);
                }
            }

            @Override
            public void IHttpNotifyFailed(HttpRequest req, HttpResponse resp) {
                if (request != null) {
                    request.onResult(resp);
                }
            }
        });
    }
}
