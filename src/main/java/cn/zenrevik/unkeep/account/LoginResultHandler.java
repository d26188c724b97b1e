/*
 * Turns a login server's reply into a logged-in user and tells the rest of the app about the
 * outcome. onResult checks the HTTP response, decrypts the body with CipherUtils and flattens its
 * JSON into a string map. On success it picks one handle* method from the inherited requestType.
 * Each handler copies reply fields into the inherited userInfo and a new VipInfo, registers
 * userInfo with UserInfoHelperProvider, writes login_* keys through ConfigFacade, and notifies
 * IUserInfoMgrObserver listeners through MessageManager. processLoginResponse is a second entry
 * point for a plain JSON reply carrying "ret" and a "userInfo" object, which it forwards to
 * handleCodeLogin.
 */
package cn.zenrevik.unkeep.account;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.servicelog.LogReporter;
import cn.zenrevik.base.stat.event.LoginEvent.LoginAction;
import cn.zenrevik.base.util.CipherUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request: the userInfo and requestType it works with are inherited from
 * UserRequest and fixed at construction, and every handler writes into that same userInfo object.
 */
public class LoginResultHandler extends UserRequest {

    /**
     * The type value becomes the requestType that onResult later switches on, so it must match one
     * of the UserInfo.LOGIN_TYPE_* constants or 0, or a successful reply triggers no handler at
     * all.
     */
    public LoginResultHandler(UserInfo userInfo, int type) {
        super(userInfo, type);
    }

    public String loginToken;

    /**
     * Replaces userInfo's VipInfo with a new object built from the map. A key that is missing or
     * fails its check skips its setter, so that field keeps whatever default VipInfo starts with.
     * isDcString chooses the balance keys: true reads dcmp3/dcmkv/dcape, false reads mp3/mkv/ape.
     */
    private void applyVipInfo(Map<String, String> map, boolean isDcString) {
        // isNewUser is only touched when the key is present and non-empty, and only the exact text
        // "true" gives true. For example "1" or "TRUE" both store false, while a missing key
        // leaves the earlier flag unchanged.
        if (!TextUtils.isEmpty(map.get("isNewUser"))) {
            String isNewUser = map.get("isNewUser");
            userInfo.setIsNewUser("true".equals(isNewUser));
        }
        VipInfo vipInfo = new VipInfo();
        // The isNumeric check guards each integer field, so a value such as "vip" skips the setter
        // rather than storing the parseIntOr fallback.
        if (StringUtils2.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils2.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(map.get("vip_type"))) {
            // vip_type alone uses -1 as its parse fallback, while the other integer fields fall
            // back to 0.
            vipInfo.setVipType(StringUtils2.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils2.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }

        // The two branches differ only in which keys they read. Each branch fills the same three
        // balance setters, so only one key family ever lands in VipInfo.
        if (isDcString) {
            if (StringUtils2.isNumeric(map.get("dcmp3"))) {
                vipInfo.setMp3Balance(StringUtils2.parseIntOr(map.get("dcmp3"), 0));
            }

            if (StringUtils2.isNumeric(map.get("dcmkv"))) {
                vipInfo.setMkvBalance(StringUtils2.parseIntOr(map.get("dcmkv"), 0));
            }

            if (StringUtils2.isNumeric(map.get("dcape"))) {
                vipInfo.setApeBalance(StringUtils2.parseIntOr(map.get("dcape"), 0));
            }

        } else {

            if (StringUtils2.isNumeric(map.get("mp3"))) {
                vipInfo.setMp3Balance(StringUtils2.parseIntOr(map.get("mp3"), 0));
            }

            if (StringUtils2.isNumeric(map.get("mkv"))) {
                vipInfo.setMkvBalance(StringUtils2.parseIntOr(map.get("mkv"), 0));
            }

            if (StringUtils2.isNumeric(map.get("ape"))) {
                vipInfo.setApeBalance(StringUtils2.parseIntOr(map.get("ape"), 0));
            }
        }

        userInfo.setVipInfo(vipInfo);
    }

    /**
     * Used for the auto-login request type. Fields are overwritten only when the reply carries a
     * usable value, so a reply that lacks "head", for example, keeps the head picture userInfo
     * already had. Balances come from the dc-prefixed keys. The user is registered and persisted,
     * the auto-login flag is set, and observers receive OnLogin with the reply's "result" value.
     * That value is null when success was signalled through "ret" alone.
     */
    public void handleAutoLogin(final Map<String, String> map, boolean isEnc) {

        // For example uid "12345" is stored as 12345, while "abc" or a missing key leaves the
        // previous uid.
        if (StringUtils2.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils2.parseIntOr(map.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }

        if (StringUtils2.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseIntOr(map.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }

        if (!TextUtils.isEmpty(map.get("nick"))) {
            userInfo.setNickName(map.get("nick"));
        }

        // Login and online status are set unconditionally, even if uid or sid were absent from the
        // reply.
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        // A fresh VipInfo is built on each call, so VIP data from an earlier login never carries
        // over into this one.
        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils2.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils2.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils2.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }

        // The auto-login paths read the dc-prefixed balance keys, whereas the NP, QQ and Sina
        // handlers read mp3/mkv/ape.
        if (StringUtils2.isNumeric(map.get("dcmp3"))) {
            vipInfo.setMp3Balance(StringUtils2.parseIntOr(map.get("dcmp3"), 0));
        }

        if (StringUtils2.isNumeric(map.get("dcmkv"))) {
            vipInfo.setMkvBalance(StringUtils2.parseIntOr(map.get("dcmkv"), 0));
        }

        if (StringUtils2.isNumeric(map.get("dcape"))) {
            vipInfo.setApeBalance(StringUtils2.parseIntOr(map.get("dcape"), 0));
        }
        // This runs after "nick" was applied, so a non-empty nickName inside the "userInfo" JSON
        // string takes precedence over "nick".
        applyNickNameFromJson(map);
        userInfo.setVipInfo(vipInfo);

        if (!TextUtils.isEmpty(map.get("uname"))) {
            userInfo.setUserName(map.get("uname"));
        }

        // Auto login never writes login_type itself. The token therefore comes from the type
        // stored by an earlier explicit login, or "kong" when nothing was ever stored.
        UserInfoHelperProvider.getInstance().setToken(ConfigFacade.getString("", "login_type", "kong"));
        // Registration happens before the preferences are written and before observers are
        // notified, so listeners reacting to OnLogin can already read the new user from the
        // provider.
        UserInfoHelperProvider.getInstance().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        // The uid is stored as decimal text, for example 12345 becomes "12345". It is written even
        // when the reply had no numeric uid, in which case whatever uid userInfo held is
        // persisted.
        ConfigFacade.setString("", "login_uid", "" + uid, false);
        ConfigFacade.setString("", "login_sid", sid, false);
        ConfigFacade.setString("", "login_nickname", nickname, false);
        ConfigFacade.setString("", "login_headpic", headpic, false);
        ConfigFacade.setBoolean("", "login_auto_login", true, false);
        // Observers get success=true and the code "-1". The failure paths below use "0", "3RD", ""
        // or the server's enum value instead.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });
        KuwoLog.info("LoginResultHandler", "autologin succ ,and sid = " + userInfo.getSessionId());
    }

    /**
     * Used when requestType is 0. It fills userInfo exactly like handleAutoLogin, except that it
     * never applies "uname", and it announces the result as a status change rather than a login.
     */
    public void handleAutoLoginNoLogin(final Map<String, String> map, boolean isEnc) {
        if (StringUtils2.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils2.parseIntOr(map.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }

        if (StringUtils2.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseIntOr(map.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }

        if (!TextUtils.isEmpty(map.get("nick"))) {
            userInfo.setNickName(map.get("nick"));
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils2.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils2.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils2.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }

        if (StringUtils2.isNumeric(map.get("dcmp3"))) {
            vipInfo.setMp3Balance(StringUtils2.parseIntOr(map.get("dcmp3"), 0));
        }

        if (StringUtils2.isNumeric(map.get("dcmkv"))) {
            vipInfo.setMkvBalance(StringUtils2.parseIntOr(map.get("dcmkv"), 0));
        }

        if (StringUtils2.isNumeric(map.get("dcape"))) {
            vipInfo.setApeBalance(StringUtils2.parseIntOr(map.get("dcape"), 0));
        }
        // Setting VipInfo before the nickname step is harmless: applyNickNameFromJson touches only
        // the nickname.
        userInfo.setVipInfo(vipInfo);
        applyNickNameFromJson(map);

        // The token comes from the stored login_type, as in handleAutoLogin, defaulting to "kong".
        UserInfoHelperProvider.getInstance().setToken(ConfigFacade.getString("", "login_type", "kong"));
        UserInfoHelperProvider.getInstance().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        ConfigFacade.setString("", "login_uid", "" + uid, false);
        ConfigFacade.setString("", "login_sid", sid, false);
        ConfigFacade.setString("", "login_nickname", nickname, false);
        ConfigFacade.setString("", "login_headpic", headpic, false);
        ConfigFacade.setBoolean("", "login_auto_login", true, false);

        // Listeners get OnUserStatusChange(true, "online") instead of OnLogin, so UI hooked only
        // to OnLogin is not triggered on this path.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnUserStatusChange(true, "online");
                    }
                });
        KuwoLog.info("LoginResultHandler", "autologin_no_login_notify succ ,and sid = " + userInfo.getSessionId());

    }

    /**
     * Used for the NP request type. It marks the login type as NP, reads the plain mp3/mkv/ape
     * balance keys, and persists the username plus an empty password. Unlike the auto, QQ, Sina
     * and mobile paths, it never writes login_auto_login, so that flag keeps its stored value.
     */
    public void handleNpLogin(final Map<String, String> map, boolean isEnc) {
        if (StringUtils2.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils2.parseIntOr(map.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }

        if (StringUtils2.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseIntOr(map.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }

        if (!TextUtils.isEmpty(map.get("nick"))) {
            userInfo.setNickName(map.get("nick"));
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);
        // The login type is set on userInfo here, and again below as the persisted login_type and
        // the provider's login state, so all three agree.
        userInfo.setLoginType(UserInfo.LOGIN_NP);

        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils2.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils2.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils2.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }

        if (StringUtils2.isNumeric(map.get("mp3"))) {
            vipInfo.setMp3Balance(StringUtils2.parseIntOr(map.get("mp3"), 0));
        }

        if (StringUtils2.isNumeric(map.get("mkv"))) {
            vipInfo.setMkvBalance(StringUtils2.parseIntOr(map.get("mkv"), 0));
        }

        if (StringUtils2.isNumeric(map.get("ape"))) {
            vipInfo.setApeBalance(StringUtils2.parseIntOr(map.get("ape"), 0));
        }
        // Nickname precedence: "nick" first, then a non-empty nickName from the "userInfo" JSON.
        applyNickNameFromJson(map);

        userInfo.setVipInfo(vipInfo);

        UserInfoHelperProvider.getInstance().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        // This handler never reads "uname" from the reply, so the username saved here is whatever
        // userInfo already held when the request was built.
        String username = userInfo.getUserName(); // 存下用户名，密码不存
        ConfigFacade.setString("", "login_uid", "" + uid, false);
        ConfigFacade.setString("", "login_sid", sid, false);
        ConfigFacade.setString("", "login_nickname", nickname, false);
        ConfigFacade.setString("", "login_headpic", headpic, false);
        ConfigFacade.setString("", "login_username", username, false);
        // An empty string overwrites any value left under this key by an earlier login.
        ConfigFacade.setString("", "login_password", "", false);
        ConfigFacade.setString("", "login_type", UserInfo.LOGIN_NP, false);
        // The type constant is a String (it is also stored with setString), so it is parsed to int
        // here. It must hold decimal digits, or parseInt throws NumberFormatException after the
        // preferences were already written.
        UserInfoHelperProvider.getInstance().setLoginState(Integer.parseInt(UserInfo.LOGIN_NP));

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });

        KuwoLog.info("LoginResultHandler", "nplogin succ ,and sid = " + userInfo.getSessionId());
    }

    /**
     * Used for the QQ request type. The nickname comes from "qqname" and the username from
     * "uname". It also persists the auto-login flag and login_type, but not the username.
     */
    public void handleQqLogin(final Map<String, String> map, boolean isEnc) {
        if (StringUtils2.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils2.parseIntOr(map.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }

        if (StringUtils2.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseIntOr(map.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }

        // Only this QQ path and the Sina and car paths take the username straight from the reply's
        // "uname".
        if (!TextUtils.isEmpty(map.get("uname"))) {
            userInfo.setUserName(map.get("uname"));
        }

        // "qqname" supplies the display name. A non-empty nickName in the "userInfo" JSON, applied
        // further down, replaces it.
        if (!TextUtils.isEmpty(map.get("qqname"))) {
            userInfo.setNickName(map.get("qqname"));
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_QQ);

        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils2.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils2.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils2.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }

        if (StringUtils2.isNumeric(map.get("mp3"))) {
            vipInfo.setMp3Balance(StringUtils2.parseIntOr(map.get("mp3"), 0));
        }

        if (StringUtils2.isNumeric(map.get("mkv"))) {
            vipInfo.setMkvBalance(StringUtils2.parseIntOr(map.get("mkv"), 0));
        }

        if (StringUtils2.isNumeric(map.get("ape"))) {
            vipInfo.setApeBalance(StringUtils2.parseIntOr(map.get("ape"), 0));
        }
        applyNickNameFromJson(map);

        userInfo.setVipInfo(vipInfo);

        UserInfoHelperProvider.getInstance().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        ConfigFacade.setString("", "login_uid", "" + uid, false);
        ConfigFacade.setString("", "login_sid", sid, false);
        ConfigFacade.setString("", "login_nickname", nickname, false);
        ConfigFacade.setString("", "login_headpic", headpic, false);
        ConfigFacade.setBoolean("", "login_auto_login", true, false);
        ConfigFacade.setString("", "login_type", UserInfo.LOGIN_QQ, false);
        // As with NP, the String constant must parse as an int. This runs after all preference
        // writes.
        UserInfoHelperProvider.getInstance().setLoginState(Integer.parseInt(UserInfo.LOGIN_QQ));

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });

        KuwoLog.info("LoginResultHandler", "qqlogin succ ,and sid = " + userInfo.getSessionId());
    }

    /**
     * Used for the Sina request type. It mirrors handleQqLogin, but the nickname comes from
     * "wbname" and the persisted type is LOGIN_SINA.
     */
    public void handleSinaLogin(final Map<String, String> map, boolean isEnc) {
        if (StringUtils2.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils2.parseIntOr(map.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }

        if (StringUtils2.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseIntOr(map.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }

        if (!TextUtils.isEmpty(map.get("uname"))) {
            userInfo.setUserName(map.get("uname"));
        }

        if (!TextUtils.isEmpty(map.get("wbname"))) {
            userInfo.setNickName(map.get("wbname"));
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_SINA);
        // The nickname step runs before VipInfo is built here. The result is the same as in the
        // other handlers, because the two steps touch separate fields.
        applyNickNameFromJson(map);
        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils2.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils2.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils2.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }

        if (StringUtils2.isNumeric(map.get("mp3"))) {
            vipInfo.setMp3Balance(StringUtils2.parseIntOr(map.get("mp3"), 0));
        }

        if (StringUtils2.isNumeric(map.get("mkv"))) {
            vipInfo.setMkvBalance(StringUtils2.parseIntOr(map.get("mkv"), 0));
        }

        if (StringUtils2.isNumeric(map.get("ape"))) {
            vipInfo.setApeBalance(StringUtils2.parseIntOr(map.get("ape"), 0));
        }

        userInfo.setVipInfo(vipInfo);

        UserInfoHelperProvider.getInstance().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        ConfigFacade.setString("", "login_uid", "" + uid, false);
        ConfigFacade.setString("", "login_sid", sid, false);
        ConfigFacade.setString("", "login_nickname", nickname, false);
        ConfigFacade.setString("", "login_headpic", headpic, false);
        ConfigFacade.setBoolean("", "login_auto_login", true, false);
        ConfigFacade.setString("", "login_type", UserInfo.LOGIN_SINA, false);
        UserInfoHelperProvider.getInstance().setLoginState(Integer.parseInt(UserInfo.LOGIN_SINA));

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });

        KuwoLog.info("LoginResultHandler", "sinalogin succ ,and sid = " + userInfo.getSessionId());
    }

    /**
     * Used for the mobile request type. Profile fields come from the nested "userInfo" JSON
     * through fillUserInfo rather than from top-level keys. VIP data and the new-user flag come
     * from applyVipInfo with plain balance keys, and saveLoginPrefs persists both the username and
     * the auto-login flag.
     */
    public void handleMobileLogin(final Map<String, String> map) {
        // fillUserInfo gets the field itself, so its writes to the parameter and to this.userInfo
        // land on the same object.
        fillUserInfo(map, userInfo);
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_PHONE);
        // false selects the plain mp3/mkv/ape keys, unlike the dc-prefixed keys the auto-login
        // paths use.
        applyVipInfo(map, false);

        userInfo.isNewUser();
        // fillUserInfo only sets sid when the nested JSON is present, not "{}", and parses up to
        // that point. Setting it again here also covers replies where that step bailed out early.
        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }
        UserInfoHelperProvider.getInstance().setUserInfo(userInfo);

        // Passing true also saves the username and blanks the stored password.
        saveLoginPrefs(true);

        ConfigFacade.setString("", "login_type", UserInfo.LOGIN_PHONE, false);
        UserInfoHelperProvider.getInstance().setLoginState(Integer.parseInt(UserInfo.LOGIN_PHONE));

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });
        KuwoLog.info("LoginResultHandler", "setMobileLoginResult succ ,and sid = " + userInfo.getSessionId());
    }

    /**
     * Dispatched for LOGIN_TYPE_LOGIN_3RD_CAR. The body matches handleQqLogin field for field,
     * including the "qqname" nickname and the QQ login type.
     */
    public void handleQqLoginWithoutFlag(final Map<String, String> map) {
        if (StringUtils2.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils2.parseIntOr(map.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }

        if (StringUtils2.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseIntOr(map.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }

        if (!TextUtils.isEmpty(map.get("uname"))) {
            userInfo.setUserName(map.get("uname"));
        }

        if (!TextUtils.isEmpty(map.get("qqname"))) {
            userInfo.setNickName(map.get("qqname"));
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);
        // The recorded and persisted type is LOGIN_QQ, so later code reading the login type sees
        // this login as QQ, not as a distinct car type.
        userInfo.setLoginType(UserInfo.LOGIN_QQ);

        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils2.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils2.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils2.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }

        if (StringUtils2.isNumeric(map.get("mp3"))) {
            vipInfo.setMp3Balance(StringUtils2.parseIntOr(map.get("mp3"), 0));
        }

        if (StringUtils2.isNumeric(map.get("mkv"))) {
            vipInfo.setMkvBalance(StringUtils2.parseIntOr(map.get("mkv"), 0));
        }

        if (StringUtils2.isNumeric(map.get("ape"))) {
            vipInfo.setApeBalance(StringUtils2.parseIntOr(map.get("ape"), 0));
        }
        // The JSON nickName overrides "qqname" when present and non-empty.
        applyNickNameFromJson(map);
        userInfo.setVipInfo(vipInfo);

        UserInfoHelperProvider.getInstance().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        ConfigFacade.setString("", "login_uid", "" + uid, false);
        ConfigFacade.setString("", "login_sid", sid, false);
        ConfigFacade.setString("", "login_nickname", nickname, false);
        ConfigFacade.setString("", "login_headpic", headpic, false);
        ConfigFacade.setBoolean("", "login_auto_login", true, false);
        ConfigFacade.setString("", "login_type", UserInfo.LOGIN_QQ, false);
        UserInfoHelperProvider.getInstance().setLoginState(Integer.parseInt(UserInfo.LOGIN_QQ));

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });

        KuwoLog.info("LoginResultHandler", "qqlogin succ ,and sid = " + userInfo.getSessionId());
    }

    /**
     * Parses the reply's "userInfo" string as JSON and adopts its nickName when non-empty. For
     * example {"nickName":"abc"} sets "abc", while {} gives an empty optString and changes
     * nothing. A missing key or malformed JSON leaves the nickname as it was, because the
     * exception is swallowed.
     */
    private void applyNickNameFromJson(Map<String, String> map) {
        String userInfoJson = map.get("userInfo");
        if (userInfoJson != null) {
            try {
                JSONObject json = new JSONObject(userInfoJson);
                String nick = json.optString("nickName");
                if (!TextUtils.isEmpty(nick)) {
                    userInfo.setNickName(nick);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns the reply's "ret" code, with -1 meaning either unparsable JSON or no "ret". Only
     * code 0 together with a "userInfo" object counts as success. Only -1 notifies observers of
     * failure. Any other code, or 0 without "userInfo", is just returned, for example {"ret":3}
     * returns 3 silently.
     */
    public int processLoginResponse(String data) {
        JSONObject user = null;
        JSONObject jsonObject = null;
        // Starting at -1 means a parse failure and a missing "ret" end up on the same notify path
        // below.
        int code = -1;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException ignore) {
        }

        if (jsonObject != null) {
            user = jsonObject.optJSONObject("userInfo");
            code = jsonObject.optInt("ret", -1);
        }

        // The jsonObject null check is redundant with user != null but spells out the precondition
        // that handleCodeLogin relies on: a non-null userInfo object.
        if (jsonObject != null && code == 0 && user != null) {
            handleCodeLogin(jsonObject);
        } else {
            // 失败要通过msg取错误原因
            if (code == -1) {
                // The server's msg is used when present, otherwise the fixed fallback text.
                // jsonObject is null only when parsing failed.
                String msg = jsonObject != null ? jsonObject.optString("msg") : null;
                if (TextUtils.isEmpty(msg)) {
                    msg = "登录失败";
                }
                LogReporter.reportEvent(LoginAction.LoginFail, msg);

                final String failMsg = msg;
                // The failure code is "" here, compared with "0" or the enum value in onResult.
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                        new MessageManager.Caller<IUserInfoMgrObserver>() {
                            @Override
                            public void call() {
                                ob.IUserInfoMgrObserver_OnLogin(false, failMsg, "");
                            }
                        });
            }
        }
        return code;
    }

    /**
     * Four outcomes. A missing response, failed response or absent body goes to the network-error
     * path. A map with neither "ret" nor "result" goes to the server-error path. A value other
     * than "succ" goes to the failure path using "msg" and "enum". "succ" dispatches by
     * requestType, and a requestType with no matching branch does nothing and notifies no one.
     */
    @Override
    public void onResult(HttpResponse response) {
        if (response != null && response.isSuccess() && response.getDataString() != null) {
            System.out.println("ys:handleLoginResult| netret=" + response.isSuccess() + " data=" + response.getDataString().replaceAll("\r\n",""));
            // The body is decrypted before parsing, and CRLF pairs are stripped so the text
            // reaches the JSON parser on one line.
            String decrypt = CipherUtils.decrypt(response.getDataString());
            Map<String, String> map = JsonUtils.parseJsonToMap(decrypt.replaceAll("\r\n", ""));

            // Either key is enough to treat the map as a real login reply. For example
            // {"result":"succ"} with no "ret" still succeeds.
            if (map != null && (map.get("ret") != null || map.get("result") != null)) {
                // The comparison is exact and case-sensitive, so "SUCC" or "ok" fall into the
                // failure branch.
                if ((map.get("ret") != null && map.get("ret").equals("succ")) ||
                        (map.get("result") != null && map.get("result").equals("succ"))) {
                    if (UserInfo.LOGIN_TYPE_AUTO_LOGIN == requestType) {
                        handleAutoLogin(map, true);
                    } else if (requestType == 0) {
                        handleAutoLoginNoLogin(map, true);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_BY_NP == requestType) {
                        handleNpLogin(map, true);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ == requestType) {
                        handleQqLogin(map, true);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA == requestType) {
                        handleSinaLogin(map, true);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_MOBILE == requestType) {
                        handleMobileLogin(map);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_CAR == requestType) {
                        handleQqLoginWithoutFlag(map);
                    }
                } else {
                    String failMsg = map.get("msg");
                    // The server's "enum" value is passed to observers as the failure code.
                    String failCode = map.get("enum");

                    if (TextUtils.isEmpty(failMsg)) {
                        failMsg = "登录失败";
                    }
                    // Without an enum, QQ and Sina requests report "3RD" so listeners can tell a
                    // third-party failure apart. For example a mobile request yields "".
                    if (TextUtils.isEmpty(failCode)) {
                        failCode = UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ == requestType
                                || UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA == requestType ? "3RD" : "";
                    }
                    LogReporter.reportEvent(LoginAction.LoginFail, failMsg);

                    final String failMsg1 = failMsg;
                    final String failCode1 = failCode;
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                            new MessageManager.Caller<IUserInfoMgrObserver>() {
                                @Override
                                public void call() {
                                    ob.IUserInfoMgrObserver_OnLogin(false, failMsg1, failCode1);
                                }
                            });
                }

            } else {
                // Logs a LOGIN entry with code 900 for replies lacking both "ret" and "result".
                // The network path below uses code 8.
                LogFacade.log(LogHelper.LogType.LOGIN.name(), null, 900);
                LogReporter.reportEvent(LoginAction.LoginFail, "服务器返回错误");

                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                        new MessageManager.Caller<IUserInfoMgrObserver>() {
                            @Override
                            public void call() {
                                ob.IUserInfoMgrObserver_OnLogin(false, "服务器返回错误", "0");
                            }
                        });
                KuwoLog.error("LoginResultHandler", "autologin| system error");
            }
        } else {
            // This path also covers a successful response whose body string is null.
            LogFacade.log(LogHelper.LogType.LOGIN.name(), null, 8);
            LogReporter.reportEvent(LoginAction.LoginFail, "网络错误");

            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                    new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnLogin(false, "网络错误", "0");
                        }
                    });
            KuwoLog.error("LoginResultHandler", "autologin| network error ");
        }
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * Copies profile fields from the reply's nested "userInfo" JSON string into the given
     * UserInfo. Each key is applied only when present and non-empty, and one JSONException ends
     * the copying, keeping fields already set. A null string or the exact text "{}" skips parsing
     * entirely.
     */
    public void fillUserInfo(final Map<String, String> map, UserInfo userInfo) {
        String user = map.get("userInfo");
        // The "{}" test is a literal string match. For example "{ }" is parsed and simply sets
        // nothing.
        if (user != null && !user.equals("{}")) {
            try {
                JSONObject json = new JSONObject(user);
                if (!TextUtils.isEmpty(json.optString("birthday"))) {
                    userInfo.setBirthday(json.getString("birthday"));
                }

                if (!TextUtils.isEmpty(json.optString("pwdEmail"))) {
                    userInfo.setPwdEmail(json.getString("pwdEmail"));
                }

                if (!TextUtils.isEmpty(json.optString("sysTag"))) {
                    userInfo.setSysTag(json.getString("sysTag"));
                }

                if (!TextUtils.isEmpty(json.optString("constellation"))) {
                    userInfo.setConstellation(json.getString("constellation"));
                }

                // optString turns any value into text, but getInt throws for non-numeric text. For
                // example followCnt "many" raises JSONException and stops every field after this
                // one.
                if (!TextUtils.isEmpty(json.optString("followCnt"))) {
                    userInfo.setFollowCnt(json.getInt("followCnt"));
                }

                if (!TextUtils.isEmpty(json.optString("resource"))) {
                    userInfo.setResource(json.getString("resource"));
                }

                if (!TextUtils.isEmpty(json.optString("score"))) {
                    userInfo.setScore(json.getInt("score"));
                }

                if (!TextUtils.isEmpty(json.optString("qrCode"))) {
                    userInfo.setQrCode(json.getString("qrCode"));
                }

                if (!TextUtils.isEmpty(json.optString("passwordAnswer"))) {
                    userInfo.setPasswordAnswer(json.getString("passwordAnswer"));
                }
                if (!TextUtils.isEmpty(json.optString("regtm"))) {
                    userInfo.setRegtm(json.getString("regtm"));
                }

                if (!TextUtils.isEmpty(json.optString("passwordQuestion"))) {
                    userInfo.setPasswordQuestion(json.getString("passwordQuestion"));
                }

                if (!TextUtils.isEmpty(json.optString("residentCity"))) {
                    userInfo.setResidentCity(json.getString("residentCity"));
                }

                if (!TextUtils.isEmpty(json.optString("address"))) {
                    userInfo.setAddress(json.getString("address"));
                }

                if (!TextUtils.isEmpty(json.optString("fansCnt"))) {
                    userInfo.setFansCnt(json.getString("fansCnt"));
                }

                if (!TextUtils.isEmpty(json.optString("gender"))) {
                    userInfo.setGender(json.getInt("gender"));
                }

                if (!TextUtils.isEmpty(json.optString("qq"))) {
                    userInfo.setQq(json.getString("qq"));
                }

                if (!TextUtils.isEmpty(json.optString("pwdPhone"))) {
                    userInfo.setPwdPhone(json.getString("pwdPhone"));
                }

                if (!TextUtils.isEmpty(json.optString("signature"))) {
                    userInfo.setSignature(json.getString("signature"));
                }

                // The uid goes through parseIntOr with fallback 0, so a text uid that fails to
                // parse stores 0 rather than throwing.
                if (!TextUtils.isEmpty(json.optString("uid"))) {
                    userInfo.setUid(StringUtils2.parseIntOr(json.getString("uid"), 0));
                }

                if (!TextUtils.isEmpty(json.optString("name"))) {
                    userInfo.setUserName(json.getString("name"));
                }

                // This writes to the field, not the parameter. The reply's top-level "uname"
                // overrides the nested "name" only when both refer to the same object, as with
                // handleMobileLogin's call.
                if (!TextUtils.isEmpty(map.get("uname"))) {
                    this.userInfo.setUserName(map.get("uname"));
                }

                if (!TextUtils.isEmpty(json.optString("password"))) {
                    userInfo.setPassword(json.optString("password"));
                }

                if (!TextUtils.isEmpty(map.get("sid"))) {
                    userInfo.setSessionId(map.get("sid"));
                }

                if (!TextUtils.isEmpty(json.optString("level"))) {
                    userInfo.setLevel(StringUtils2.parseIntOr(json.getString("level"), 0));
                }

                // The head picture uses the 300-size image key, while the separate "pic" key goes
                // to setPic.
                if (!TextUtils.isEmpty(json.optString("pic300"))) {
                    userInfo.setHeadPic(json.getString("pic300"));
                }
                if (!TextUtils.isEmpty(json.optString("pic"))) {
                    userInfo.setPic(json.getString("pic"));
                }

                // nickName is applied last among the nested fields, so only the caller's later
                // steps can override it.
                if (!TextUtils.isEmpty(json.optString("nickName"))) {
                    userInfo.setNickName(json.getString("nickName"));
                }
            } catch (JSONException e) {
                KuwoLog.error("LoginResultHandler", ("jsCallNative Json格式错误 : " + e.getMessage()));
                e.printStackTrace();
            }

            userInfo.getUid();

        } else {
            // Logs the raw value, which here is either null or "{}".
            KuwoLog.error("userinfo数据:", user);
        }
    }

    /**
     * Persists the identity fields and the auto-login flag. With saveUserPass true, it also stores
     * the username and overwrites the stored password with an empty string.
     */
    private void saveLoginPrefs(boolean saveUserPass) {
        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();

        ConfigFacade.setString("", "login_uid", "" + uid, false);
        ConfigFacade.setString("", "login_sid", sid, false);
        ConfigFacade.setString("", "login_nickname", nickname, false);
        ConfigFacade.setString("", "login_headpic", headpic, false);
        if (saveUserPass) { // 存下用户名，密码不存
            String username = userInfo.getUserName();
            ConfigFacade.setString("", "login_username", username, false);
            ConfigFacade.setString("", "login_password", "", false);
        }
        ConfigFacade.setBoolean("", "login_auto_login", true, false);
    }


    /**
     * Expects a top-level "sid" and a non-null "userInfo" object. A null user would throw
     * NullPointerException at the first optInt call, and processLoginResponse only calls this
     * after checking it. Unlike the map-based handlers, every field is written unconditionally
     * through opt* defaults, so a missing key overwrites the previous value with 0, -1 or "".
     */
    public void handleCodeLogin(final JSONObject json) {

        JSONObject user = json.optJSONObject("userInfo");

        userInfo.setUid(user.optInt("uid", 0));
        // The session id is read from the top-level object, while every other field comes from the
        // nested user object.
        userInfo.setSessionId(json.optString("sid"));

        userInfo.setLevel(user.optInt("lev", 0));
        // The head picture uses "pic120" here, whereas fillUserInfo uses "pic300".
        userInfo.setHeadPic(user.optString("pic120"));
        userInfo.setNickName(user.optString("nickName"));

        userInfo.setUserName(user.optString("name"));

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_CODE);

        VipInfo vipInfo = new VipInfo();
        vipInfo.setVipLevel(user.optInt("vip_lev", 0));
        vipInfo.setVipType(user.optInt("vip_type", -1));
        vipInfo.setVipExpire(user.optInt("vip_expire", 0));
        vipInfo.setNextAvailDate(user.optString("next_avail_date"));
        // The mp3 balance uses the dc-prefixed key, while mkv and ape use plain keys.
        vipInfo.setMp3Balance(user.optInt("dcmp3", 0));
        vipInfo.setMkvBalance(user.optInt("mkv", 0));
        vipInfo.setApeBalance(user.optInt("ape", 0));

        userInfo.setVipInfo(vipInfo);

        UserInfoHelperProvider.getInstance().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        String username = userInfo.getUserName(); // 存下用户名，密码不存
        ConfigFacade.setString("", "login_uid", "" + uid, false);
        ConfigFacade.setString("", "login_sid", sid, false);
        ConfigFacade.setString("", "login_nickname", nickname, false);
        ConfigFacade.setString("", "login_headpic", headpic, false);

        ConfigFacade.setString("", "login_username", username, false);
        ConfigFacade.setString("", "login_password", "", false);

        // The NP constant is persisted as login_type. A later auto login's setToken reads that
        // stored value, while the provider's in-memory state below uses LOGIN_CODE.
        ConfigFacade.setString("", "login_type", UserInfo.LOGIN_NP, false);

        UserInfoHelperProvider.getInstance().setLoginState(Integer.parseInt(UserInfo.LOGIN_CODE));

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        // Observers get the reply's "msg" text as the second argument, rather than
                        // a "result" value as in the map-based handlers.
                        ob.IUserInfoMgrObserver_OnLogin(true, json.optString("msg"), "-1");
                    }
                });

        KuwoLog.info("LoginResultHandler", "nplogin succ ,and sid = " + userInfo.getSessionId());


    }
}
