/*
 * Contract for the component that owns the current user's session: token, profile, login and VIP
 * state, plus the login, logout, session-expiry and kick-out transitions. Inheriting Initializer
 * ties it into the app's initialisation.
 */
package cn.zenrevik.unkeep.account;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.unkeep.init.Initializer;

public interface UserStateManager extends Initializer {

    UserInfo getCurrentUser();

    void setToken(String token);

    void setUserInfo(UserInfo userInfo);

    void setLoginState(int status);

    int getLoginState();

    void saveUserInfo(UserInfo userInfo);

    int getVipState();

    void updateVipInfo(UserInfo vipInfo);

    void onLoginSuccess();

    void onLogout();

    void onSessionExpired();

    VipInfo getVipInfo();

    int getLoginStatus();

    UserInfo getUserInfo();

    int getUserId();

    void kickLogout();
}
