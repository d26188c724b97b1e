/*
 * Declares the account operations the app relies on: signing in and out, reading and caching
 * session and profile data, checking and syncing VIP membership, and binding or unbinding external
 * accounts. Results of the bind, unbind and download-VIP calls arrive through listener types
 * nested in UserInfoHelper. It holds no state or logic of its own.
 */
package cn.zenrevik.unkeep.account;

import android.app.Activity;
import android.content.Intent;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.List;

public interface UserAccountService {

    void login(Activity activity);

    void loginWithIntent(Activity activity, Intent intent);

    void logout();

    boolean isLogon();

    boolean isBindPhone();

    String getSessionId();

    void saveCredentials(String sid, String uid);

    void clearUserCache();

    UserInfo getUserInfo();

    void updateUserInfo(String nickname, String avatar, String gender);

    void refreshUser();

    void offlineLogin();

    boolean isVip();

    boolean isSvip();

    void syncVipInfo();

    List<VipUserInfo> getVipInfoList();

    List<VipUserInfo> getVipList();

    void fetchDownloadVipInfo(Music music, UserInfoHelper.OnLoadDownloadVipInfoListener listener);

    void checkBindStatus(String type);

    void bindUser(String bindUrl, UserInfoHelper.BaseUserBindListener listener);

    /**
     * The activity argument here is a String, unlike the Activity taken by login.
     */
    void bindUserWithCode(String bindUrl, UserInfoHelper.BaseUserBindListener listener, String activity);

    void unbindUser(String unbindUrl, String param, UserInfoHelper.BaseUserUnBindListener listener);

    void unbindUserWithCode(String unbindUrl, String param, UserInfoHelper.BaseUserUnBindListener listener, String activity);

    void setAccountCredentials(String sid, String pwd);
}
