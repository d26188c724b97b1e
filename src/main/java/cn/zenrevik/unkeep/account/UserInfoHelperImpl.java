/*
 * Keeps the saved login for the device: it restores it from config at startup, wipes it on logout,
 * and answers logon and VIP-flag queries. refreshUser and offlineLogin copy the login_* config
 * keys into the current UserInfo held by the shared UserStateManager from UserInfoHelperProvider.
 * They then either notify IUserInfoMgrObserver listeners directly or hand over to onLoginSuccess.
 * Token login, bind and unbind each send a 10-second HTTP request and turn the JSON reply into
 * observer notifications or listener callbacks. Those requests use appId, which stays null until
 * checkBindStatus sets it.
 */
package cn.zenrevik.unkeep.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.servicelog.LogReporter;
import cn.zenrevik.base.stat.event.LoginEvent;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.MultiProcessSp;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.mgr.VipMgrHolder;
import cn.zenrevik.unkeep.vip.charge.ChargeListener;
import cn.zenrevik.unkeep.vip.charge.ChargeRequest;
import cn.zenrevik.unkeep.vip.charge.MusicChargeCheckImpl;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;
import cn.zenrevik.unkeep.vip.web.WebPayActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户账号管理服务实现类
 */
public class UserInfoHelperImpl implements UserAccountService {

	@Override
	public void refreshUser() {
		// Reads the saved credentials; an absent login_uid key falls back to "0", so uid is 0 when
		// nothing was saved.
		final String username = ConfigFacade.getString("", "login_username", "");
		final String password = ConfigFacade.getString("", "login_password", "");
		final int uid = StringUtils2.parseIntOr(ConfigFacade.getString("", "login_uid", "0"), 0);
		final String nikeName = ConfigFacade.getString("", "login_nickname", "");
		final String headPicUrl = ConfigFacade.getString("", "login_headpic", "");
		final String sessionid = ConfigFacade.getString("", "login_sid", "");
		final int level = ConfigFacade.getInt("", "login_level", 0);

		// Changes the shared current user in place rather than building a new one, so any field
		// not set below keeps its earlier value.
		final UserInfo userInfo = UserInfoHelperProvider.getInstance().getCurrentUser();
		UserInfoHelperProvider.getInstance().setLoginState(1);

		// 没联网
		if (!NetworkStateUtil.isConnected()) {
			LogUtils.log("UserInfoHelper", "autoLogin", "offline login");
			// Restoring offline needs both a nonzero uid and a saved session id; a username and
			// password alone are not enough without a network.
			if (uid == 0 || TextUtils.isEmpty(sessionid)) {
				return;
			}

			userInfo.setUid(uid);
			userInfo.setSessionId(sessionid);
			userInfo.setNickName(nikeName);
			userInfo.setHeadPic(headPicUrl);
			userInfo.setLevel(level);
			userInfo.setUserName(username);
			userInfo.setPassword(password);
			userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_OFFLINE_LOGIN);
			userInfo.setOnLineStatus(UserInfo.USER_OFFLINE);
			UserInfoHelperProvider.getInstance().setUserInfo(userInfo);
			final UserInfo newUserInfo = new UserInfo();
			newUserInfo.setUserName(username);
			newUserInfo.setNickName(nikeName);
			newUserInfo.setHeadPic(headPicUrl);
			newUserInfo.setUid(uid);
			// Turns auto-login back on, the opposite of setAccountCredentials, which turns it off.
			ConfigFacade.setBoolean("", "login_auto_login", true, false);
			// Observers hear a successful login with code "-1" straight away, because no server
			// round trip happens offline.
			MessageManager
					.getInstance()
					.syncNotify(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller<IUserInfoMgrObserver>() {
								@Override
								public void call() {
									ob.IUserInfoMgrObserver_OnLogin(true, "", "-1");
								}
							});
		} else {
			// Online, either a full username and password pair or a session id is enough; for
			// example, an empty password with a saved sid still goes ahead.
			if ((TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) && TextUtils.isEmpty(sessionid)) {
				LogUtils.log("UserInfoHelper", "autoLogin", "name/password/sessionid is null");
				return;
			} else {
				ConfigFacade.setBoolean("", "login_auto_login", true, false);
				LogUtils.log("UserInfoHelper", "autoLogin", "online login");
				userInfo.setUid(uid);
				userInfo.setSessionId(sessionid);
				userInfo.setNickName(nikeName);
				userInfo.setUserName(username);
				userInfo.setPassword(password);
				// Status stays not-logged-in here; the state manager's onLoginSuccess decides the
				// final state from this point.
				userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
				UserInfoHelperProvider.getInstance().setUserInfo(userInfo);
				UserInfoHelperProvider.getInstance().onLoginSuccess();
			}
		}
	}

	@Override
	public void clearUserCache() {
		// Reports the logout before any state is cleared.
		LogReporter.reportEvent(LoginEvent.LoginAction.Logout, "");
		// Blanks every login_* key that the restore paths read. Resetting uid to "0" and sid to
		// empty makes refreshUser and offlineLogin stop early next time.
		ConfigFacade.setString("", "login_sid", "", false);
		ConfigFacade.setString("", "login_headpic", "", false);
		ConfigFacade.setString("", "login_nickname", "", false);
		ConfigFacade.setString("", "login_username", "", false);
		ConfigFacade.setString("", "login_password", "", false);
		ConfigFacade.setString("", "login_uid", "0", false);
		ConfigFacade.setInt("", "login_level", 0, false);


		// Clears the three VIP flags, so isVip, isSvip and isBindPhone all read false afterwards
		// even if a logon state lingers.
		MultiProcessSp.setBoolPref("vip", "key_is_vip", false, false);
		MultiProcessSp.setBoolPref("vip", "key_is_car_vip", false, false);
		MultiProcessSp.setBoolPref("vip", "key_is_tv_vip", false, false);

		// With a network and a state other than not-logged-in, the state manager's onLogout does
		// the work; otherwise the user is reset here and observers get a logout result with code
		// 1.
		if (NetworkStateUtil.isConnected() && UserInfoHelperProvider.getInstance().getVipState() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
			UserInfoHelperProvider.getInstance().onLogout();
			LogUtils.log("UserInfoHelper", "logout", "online logout invoked");
		} else {
			UserInfo user = UserInfoHelperProvider.getInstance().getCurrentUser();
			user.setUid(0);
			user.setUserName("");
			user.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
			UserInfoHelperProvider.getInstance().setUserInfo(user);
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
					new MessageManager.Caller<IUserInfoMgrObserver>() {
						@Override
						public void call() {
							ob.IUserInfoMgrObserver_OnLogout(true, "退出成功", 1);
						}
					});
			LogUtils.log("UserInfoHelper", "logout", "offline logout invoked");
		}
	}

	@Override
	public void logout() {
		clearUserCache();
	}

	@Override
	public boolean isLogon() {
		// Only states 1 and 2 count as logged on; 0 and any other value return false.
		int vipState = UserInfoHelperProvider.getInstance().getVipState();
		if (vipState == 0) {
			return false;
		}
		return (vipState == 1 ||
				vipState == 2);
	}

	@Override
	public UserInfo getUserInfo() {
		return UserInfoHelperProvider.getInstance().getCurrentUser();
	}

	@Override
	public void syncVipInfo() {
		VipMgrHolder.getInstance().loadVipInfos();
	}

	@Override
	public List<VipUserInfo> getVipInfoList() {
		return VipMgrHolder.getInstance().getVipList();
	}

	@Override
	public boolean isVip() {
		// The logon check comes first, so a true flag left in preferences is ignored while logged
		// out.
		if (!isLogon()) {
			LogUtils.log("UserInfoHelper", "isVipUser", "未登录");
			return false;
		}

		// The flag lives in multi-process preferences, so every process sees the value written by
		// clearUserCache.
		return MultiProcessSp.getBoolPref("vip", "key_is_vip", false);
	}

	@Override
	public boolean isSvip() {
		if (!isLogon()) {
			LogUtils.log("UserInfoHelper", "isCarVipUser", "未登录");
			return false;
		}
		// Reads the key_is_car_vip flag.
		return MultiProcessSp.getBoolPref("vip", "key_is_car_vip", false);
	}

	@Override
	public boolean isBindPhone() {
		if (!isLogon()) {
			LogUtils.log("UserInfoHelper", "isTvVipUser", "未登录");
			return false;
		}

		// Returns the key_is_tv_vip flag, not any phone data.
		return MultiProcessSp.getBoolPref("vip", "key_is_tv_vip", false);
	}


	@Override
	public List<VipUserInfo>getVipList(){
		// Returns the same list as getVipInfoList.
		return VipMgrHolder.getInstance().getVipList();
	}

	/**
	 * Same restore as the offline branch of refreshUser, but it runs regardless of connectivity.
	 * The restored user gets an empty session id; the saved sid only decides whether the restore
	 * happens at all.
	 */
	@Override
	public void offlineLogin() {
		LogUtils.log("UserInfoHelper", "autoLogin", "offline login");
		final String username = ConfigFacade.getString("", "login_username", "");
		final String password = ConfigFacade.getString("", "login_password", "");
		final int uid = StringUtils2.parseIntOr(ConfigFacade.getString("", "login_uid", "0"), 0);
		final String nikeName = ConfigFacade.getString("", "login_nickname", "");
		final String headPicUrl = ConfigFacade.getString("", "login_headpic", "");
		final String sessionid = ConfigFacade.getString("", "login_sid", "");
		final int level = ConfigFacade.getInt("", "login_level", 0);

		final UserInfo userInfo = UserInfoHelperProvider.getInstance().getCurrentUser();
		UserInfoHelperProvider.getInstance().setLoginState(1);

		if (uid != 0 && !TextUtils.isEmpty(sessionid)) {
			userInfo.setUid(uid);
			userInfo.setSessionId("");
			userInfo.setNickName(nikeName);
			userInfo.setHeadPic(headPicUrl);
			userInfo.setLevel(level);
			userInfo.setUserName(username);
			userInfo.setPassword(password);
			userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_OFFLINE_LOGIN);
			userInfo.setOnLineStatus(UserInfo.USER_OFFLINE);
			UserInfoHelperProvider.getInstance().setUserInfo(userInfo);
			final UserInfo newUserInfo = new UserInfo();
			newUserInfo.setUserName(username);
			newUserInfo.setNickName(nikeName);
			newUserInfo.setHeadPic(headPicUrl);
			newUserInfo.setUid(uid);
			ConfigFacade.setBoolean("", "login_auto_login", true, false);
			MessageManager
					.getInstance()
					.syncNotify(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller<IUserInfoMgrObserver>() {
								@Override
								public void call() {
									ob.IUserInfoMgrObserver_OnLogin(true, "", "-1");
								}
							});
		}
	}

	/**
	 * Packs the three strings into the phone, tm and code fields of a fresh UserInfo and hands it
	 * to updateVipInfo; no other fields are set.
	 */
	@Override
	public void updateUserInfo(String vipPrivileges, String hdPrivileges, String uid) {
		UserInfo info = new UserInfo();
		info.setPhone(vipPrivileges);
		info.setTm(hdPrivileges);
		info.setCode(uid);
		UserInfoHelperProvider.getInstance().updateVipInfo(info);
	}

	/**
	 * Saves the new credentials with auto-login off, then reports a login event.
	 */
	@Override
	public void setAccountCredentials(String userName, String psw) {
		//不自动登录
		ConfigFacade.setBoolean("", "login_auto_login", false, false);
		UserInfoHelperProvider.getInstance().saveUserInfo(
				new UserInfo(userName, psw));

		LogReporter.reportEvent(LoginEvent.LoginAction.Login, "");
	}

	/**
	 * Returns the appId field that checkBindStatus sets, or null before that call; token login,
	 * bind and unbind all send this value.
	 */
	@Override
	public String getSessionId() {
		LogUtils.log("UserInfoHelper", "getAppId", "appid: " + appId);
		return appId;
	}

	@Override
	public void saveCredentials(String tokent, String userEmail) {
		LogUtils.log("UserInfoHelper", "loginByToken", "token login requested");
		// The token URL is built from appId, the token and the debug-server flag, so
		// checkBindStatus should run before this call.
		String loginUrl = AppConfig.buildTokenLoginUrl(getSessionId(), tokent, App.getInstance().isDebugServer());
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setTimeout(10000L);
		httpRequest.get(loginUrl,new HttpNotifyListener(){
			@Override
			public void IHttpNotifyStart(HttpRequest request, int contengLen, HttpResponse response) {}
			@Override
			public void IHttpNotifyProgress(HttpRequest request, int all,int cur, byte[] data, int type) {}
			@Override
			public void IHttpNotifyFailed(HttpRequest request,final HttpResponse response) {
				// A transport failure makes observers see a failed login with the HTTP code and
				// message in the text and "0" as the code.
				LogUtils.log("UserInfoHelper", "loginByToken", "IHttpNotifyFailed code："+response.code+"msg: "+ response.message);
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
					new MessageManager.Caller<IUserInfoMgrObserver>() {
						@Override
						public void call() {
						ob.IUserInfoMgrObserver_OnLogin(false, "token 获取登录信息失败:"+	response.code+" message:"+response.message, "0");
						}
					});
			}
			@Override
			public void IHttpNotifyFinish(HttpRequest request,HttpResponse response) {
				final String json = response.getContent();
				LogUtils.log("UserInfoHelper", "loginByToken", "IHttpNotifyFinish json"+ json);
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// A "data" object means success. Only uid (0 when missing, through optInt)
						// and sid are taken from it, and onLoginSuccess continues as in the online
						// path of refreshUser. Without "data", observers get the server's own code
						// and msg instead.
						JSONObject data = jsonObject.optJSONObject("data");
						if (data != null) {
							UserInfo info = new UserInfo();
							info.setUid(data.optInt("uid"));
							info.setSessionId(data.optString("sid"));
							info.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
							UserInfoHelperProvider.getInstance().setUserInfo(info);
							UserInfoHelperProvider.getInstance().onLoginSuccess();
						} else {
							final int errorCode = jsonObject.optInt("code");
							final String msg = jsonObject.optString("msg");
							LogUtils.log("UserInfoHelper", "loginByToken", "IHttpNotifyFinish errorCode: "+errorCode +" msg:"+msg);
							MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
									new MessageManager.Caller<IUserInfoMgrObserver>() {
										@Override
										public void call() {
											ob.IUserInfoMgrObserver_OnLogin(false, msg, errorCode + "");
										}
									});
						}

					} catch (Exception e) {
						// A body that fails to parse as JSON reaches observers as a failure
						// carrying the raw body text.
						LogUtils.log("UserInfoHelper", "loginByToken", "IHttpNotifyFinish e "+e);
						MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
								new MessageManager.Caller<IUserInfoMgrObserver>() {
									@Override
									public void call() {
									ob.IUserInfoMgrObserver_OnLogin(false, "token 获取登录信息失败："+json, "0");
									}
								});
					}

				} else {
					// An empty response body is reported as a failed login with code "0".
					MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller<IUserInfoMgrObserver>() {
								@Override
								public void call() {
									ob.IUserInfoMgrObserver_OnLogin(false, "token 获取登录信息为空", "0");
								}
							});
				}
			}
		});
	}

	/**
	 * 用户绑定
	 *
	 * @param cookie   绑定请求中的 cid
	 * @param listener 绑定回调
	 */
	@Override
	public void bindUser(String cookie, UserInfoHelper.BaseUserBindListener listener) {
		// Binding without a callback URL; the code path is the same as bindUserWithCode.
		LogUtils.log("UserInfoHelper", "bind", "key："+cookie);
		bindUserWithCode(cookie, listener, null);
	}

	/**
	 * Static entry point so the anonymous HTTP listener can reach the private deliverBindResult
	 * through an explicit helper instance.
	 */
	public static void dispatchBindResult(UserInfoHelperImpl helper,
										  UserInfoHelper.BaseUserBindListener listener,
										  int retCode,
										  String errorMessage,
										  String token,
										  boolean success) {
		helper.deliverBindResult(listener, retCode, errorMessage, token, success);
	}

	private void deliverBindResult(final UserInfoHelper.BaseUserBindListener listener,
								   final int retCode,
								   final String errorMessage,
								   final String token,
								   final boolean success) {
		KuwoLog.info("UserInfoHelper", "sendMessage:  success: " + success + "code:  " + retCode + " message: " + errorMessage);
		// UserBindListener gets a boolean plus the message with the code appended, for example "…
		// 错误码:-3". UserBindListenerV2 gets the raw code and message. Any other listener, including
		// null, is only logged.
		if (listener instanceof UserInfoHelper.UserBindListener) {
			((UserInfoHelper.UserBindListener) listener).onBind(success, errorMessage + " 错误码:" + retCode, token);
		} else if (listener instanceof UserInfoHelper.UserBindListenerV2) {
			((UserInfoHelper.UserBindListenerV2) listener).onBind(retCode, errorMessage, token);
		} else {
			KuwoLog.error("UserInfoHelper", "Error SubClass userBindListener is " + listener);
		}
	}

	/**
	 * 带回调地址的用户绑定
	 *
	 * @param callbackUrl 非空时随绑定请求提交的回调地址
	 */
	@Override
	public void bindUserWithCode(String cookie, final UserInfoHelper.BaseUserBindListener listener, String callbackUrl) {
		LogUtils.log("UserInfoHelper", "bind", "key："+cookie);
		// Only a logged-on user can bind; otherwise the listener is called at once, on the
		// caller's thread, with -1.
		if (isLogon()) {
			final String url = AppConfig.getBindUrl();
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setTimeout(10000L);
			JSONObject object = new JSONObject();
			// Any JSONException is logged and the request is still sent with whatever fields were
			// added before it.
			try {
				object.put("devId", DeviceUtils2.getUniqueId());
				// type 1 marks a bind; unbind posts type 2 to the same bind URL.
				object.put("type", 1);
				object.put("mode", 3);
				object.put("appId", getSessionId());
				UserInfo userInfo = getUserInfo();
				object.put("uid", userInfo.getUid());
				object.put("sid", userInfo.getSessionId());
				object.put("cid", cookie);
				// callbackUrl is sent only when it is non-empty, so the one-argument bindUser
				// never includes it.
				if (StringUtils2.isNotEmpty(callbackUrl)) {
					object.put("callbackUrl", callbackUrl);
				}

			} catch (Exception e) {
				LogUtils.log("UserInfoHelper", "bind", "e："+e);
			}
			byte[] data = object.toString().getBytes();
			httpRequest.setHeader("Content-Type", "application/json");
			// Result codes reaching the listener: -4 when the request failed, -3 for an empty
			// body, -2 for code 200 without data.s, 0 for success with the token, and otherwise
			// the server's own code.
			httpRequest.post(url,new HttpNotifyListener(){
				@Override
				public void IHttpNotifyStart(HttpRequest request, int contengLen, HttpResponse response) {}
				@Override
				public void IHttpNotifyProgress(HttpRequest request, int all,int cur, byte[] data, int type) {}
				@Override
				public void IHttpNotifyFailed(HttpRequest request,final HttpResponse response) {
					dispatchBindResult(UserInfoHelperImpl.this, listener, -4, "绑定失败:" + response.message, null, false);
				}
				@Override
				public void IHttpNotifyFinish(HttpRequest request,HttpResponse response) {
					final String json = response.getContent();
					if (TextUtils.isEmpty(json)) {
						dispatchBindResult(UserInfoHelperImpl.this, listener, -3, "绑定失败：结果为空", null, false);
					} else {
						try {
							JSONObject object = new JSONObject(json);
							final int code = object.optInt("code");
							final String message = object.optString("msg");
							if (code == 200) { // 成功
								JSONObject datas = object.optJSONObject("data");
								String token = datas != null ? datas.optString("s") : null;

								if (!TextUtils.isEmpty(token)) {
									dispatchBindResult(UserInfoHelperImpl.this, listener, 0, "绑定成功", token, true);
								} else {
									dispatchBindResult(UserInfoHelperImpl.this, listener, -2, "绑定失败：token 为空", null, false);
								}
							} else {
								dispatchBindResult(UserInfoHelperImpl.this, listener, code, "绑定失败:" + message, null, false);
							}
						} catch (Exception e) {
						}
					}
				}
			}, data);

		} else {
			deliverBindResult(listener, -1, "绑定失败：未登录", null, false);
		}
	}

	/**
	 * 用户解除绑定
	 *
	 * @param cookie   解绑请求中的 enstr
	 * @param listener 回调
	 */
	@Override
	public void unbindUser(String cookie, String uid,
	   UserInfoHelper.BaseUserUnBindListener listener) {
		// Unbinding without a callback URL; the code path is the same as unbindUserWithCode.
		unbindUserWithCode(cookie, uid,listener, null);
	}

	/**
	 * Static bridge for the anonymous HTTP listener, matching dispatchBindResult.
	 */
	public static void dispatchUnBindResult(UserInfoHelperImpl helper,
											UserInfoHelper.BaseUserUnBindListener listener,
											int retCode,
											String errorMessage,
											boolean success) {
		helper.deliverUnBindResult(listener, retCode, errorMessage, success);
	}

	private void deliverUnBindResult(final UserInfoHelper.BaseUserUnBindListener listener,
									 final int retCode,
									 final String errorMessage,
									 final boolean success) {
		KuwoLog.info("UserInfoHelper", "sendMessage:  success: " + success + "code:  " + retCode + " message: " + errorMessage);
		// UserUnbindListener gets a boolean and the message with the code appended;
		// UserUnbindListenerV2 gets the raw code and message; any other type is only logged.
		if (listener instanceof UserInfoHelper.UserUnbindListener) {
			((UserInfoHelper.UserUnbindListener) listener).onUnBind(success, errorMessage + " 错误码:" + retCode);
		} else if (listener instanceof UserInfoHelper.UserUnbindListenerV2) {
			((UserInfoHelper.UserUnbindListenerV2) listener).onUnBind(retCode, errorMessage);
		} else {
			KuwoLog.error("UserInfoHelper", "Error SubClass userBindListener is " + listener);
		}
	}

	@Override
	public void unbindUserWithCode(String cookie, String uid,
			final UserInfoHelper.BaseUserUnBindListener listener, String callbackUrl) {
		// Unlike bind, there is no logon check and no uid or sid; the request is identified only
		// by device id, appId and the enstr value.
		final String url = AppConfig.getBindUrl();
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setTimeout(10000L);
		JSONObject object = new JSONObject();
		try {
			object.put("devId", DeviceUtils2.getUniqueId());
			object.put("type", 2);
			object.put("appId", getSessionId());
			object.put("enstr", cookie);
			if (StringUtils2.isNotEmpty(callbackUrl)) {
				object.put("callbackUrl", callbackUrl);
			}
		} catch (Exception e) {
		}

		byte[] data = object.toString().getBytes();
		httpRequest.setHeader("Content-Type", "application/json");
		httpRequest.post(url, new HttpNotifyListener() {
			@Override
			public void IHttpNotifyStart(HttpRequest request, int contengLen, HttpResponse response) {

			}

			@Override
			public void IHttpNotifyProgress(HttpRequest request, int all, int cur, byte[] data, int type) {

			}

			@Override
			public void IHttpNotifyFailed(HttpRequest request, final HttpResponse response) {

				// A transport failure is reported as -3 with the HTTP code and message in the
				// text.
				dispatchUnBindResult(UserInfoHelperImpl.this, listener, -3, "请求错误： " +
						response.code + "  error: " + response.message, false);
			}

			@Override
			public void IHttpNotifyFinish(HttpRequest request, HttpResponse response) {

				final String json = response.getContent();
				if (!TextUtils.isEmpty(json)) {
					int code;
					boolean success;
					String message;
					try {
						JSONObject jsonObject = new JSONObject(json);
						code = jsonObject.optInt("code");
						// Code 200 becomes 0 with success true; other server codes pass through
						// unchanged; unparsable JSON gives -1 and an empty body gives -2.
						if (code == 200) {
							success = true;
							message = "解绑成功";
							code = 0;
						} else {
							success = false;
							message = "解绑失败 " + " message:" + jsonObject.opt("msg");
						}
					} catch (Exception e) {
						success = false;
						code = -1;
						message = "解析错误";
					}
					dispatchUnBindResult(UserInfoHelperImpl.this, listener, code, message, success);

				} else {
					dispatchUnBindResult(UserInfoHelperImpl.this, listener, -2, "请求结果为空", false);
				}
			}
		}, data);
	}

	@Override
	public void login(Activity activity) {
		// A null activity is ignored without any feedback.
		if (activity == null) {
			return;
		}

		// Only a logged-on user is sent to the web pay page; everyone else sees a toast.
		if (isLogon()) {
			Intent intent = new Intent(activity, WebPayActivity.class);
			String url;
			if (App.getInstance().isDebugServer()) {
				url = "http://car-vip-test.example/Car_Pay/index.html?";
			} else {
				url = AppConfig.CAR_PAY_URL;
			}
			int uid = UserInfoHelperProvider.getInstance().getCurrentUser().getUid();
			// Adds query parameters so each URL differs, for example uid 123 gives
			// "…random=<current millis>&uid=123&net_type=<network name>".
			url = url + "random=" + System.currentTimeMillis() + "&uid=" + uid + "&net_type=" + NetworkStateUtil.getNetworkTypeName();
			intent.putExtra("key_url", url);
			intent.putExtra("key_title", "车载VIP");
			intent.putExtra("key_show_quesytion", true);
			activity.startActivity(intent);
		} else {
			ToastUtil.showDefault("请先登录");
		}

	}

	@Override
	public void loginWithIntent(Activity activity, Intent intent) {
		// Same as login, but the caller supplies the intent and so chooses the target activity; a
		// null intent or activity does nothing.
		if(intent ==null || activity == null){
			return;
		}
		if (isLogon()) {
			String url;
			if (App.getInstance().isDebugServer()) {
				url = "http://car-vip-test.example/Car_Pay/index.html?";
			} else {
				url = AppConfig.CAR_PAY_URL;
			}
			int uid = UserInfoHelperProvider.getInstance().getCurrentUser().getUid();
			url = url + "random=" + System.currentTimeMillis() + "&uid=" + uid + "&net_type=" +
					NetworkStateUtil.getNetworkTypeName();
			intent.putExtra("key_url", url);
			intent.putExtra("key_title", "车载VIP");
			intent.putExtra("key_show_quesytion", true);
			activity.startActivity(intent);
		} else {
			ToastUtil.showDefault("请先登录");
		}
	}

	@Override
	public void fetchDownloadVipInfo(Music music, final UserInfoHelper.OnLoadDownloadVipInfoListener vipListener) {
		LogUtils.log("IUserInfoHelper", "loadDownloadVipUserInfo", LogUtils.getMusic(music));
		// A null music only triggers onFaild; execution still carries on to the charge check
		// below.
		if (music == null) {
			if (vipListener != null) {
				vipListener.onFaild("music can not be empty");
			}
		}

		MusicChargeCheckImpl musicCharge = new MusicChargeCheckImpl(new ChargeListener() {
			@Override
			public void onStart(ChargeRequest request, MusicChargeTask task) {
			}

			@Override
			public void onSuccess(ChargeRequest request, List<VipUserInfo> vipInfoList) {
				// The list is stored in VipMgrHolder before the listener is notified, so
				// getVipList already returns it inside onLoadSuccess.
				VipMgrHolder.getInstance().setVipList(vipInfoList);
				if (vipListener != null) {
					vipListener.onLoadSuccess(vipInfoList);
				}
			}

			@Override
			public void onFailure(ChargeRequest request, PlayDelegate.ErrorCode errorMY) {
				if (vipListener != null) {
					vipListener.onFaild("load faild");
				}
			}
		});
		musicCharge.checkDownload(music);
	}

    /**
     * Set by checkBindStatus and read through getSessionId for the token login, bind and unbind
     * requests.
     */
    public String appId;
	@Override
    public void checkBindStatus(String appId) {
		this.appId = appId;
    }
}
