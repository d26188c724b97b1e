/*
 * Extends the page bridge with a JSON command channel. The page calls jsCallNative with a JSON
 * object, and its "action" selects a handler run through MessageManager.syncRun; answers go back
 * to named JavaScript functions through nativeCallJavascript. Both constructors attach three
 * observers that push external JS call requests, playback changes and network changes into the
 * page, and Releace detaches them, so each instance needs one Releace call to undo its
 * registrations. Actions touching stored preferences, app config or the user's session answer
 * fully only when isOwnPage accepts the current page's host.
 */
package cn.zenrevik.unkeep.vip.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.config2.PreferenceUtil;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IWebJSCallBackObserver;
import cn.zenrevik.core.observers.IWebPayObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {
    public static final int CROP = 30;
    public static final int CROP_PICTURE = 31;
    /**
     * Matches the window.KuwoInterface object that the base class's httpStatusCodeJS script calls.
     */
    public static final String JSInterface = "KuwoInterface";
    public static final int OPEN_GPS = 29;
    public static final String PAY_TYPE_SONG = "song";
    public static final String PAY_TYPE_VIP = "vip";
    public static final String TAG = "KwJavaScriptInterfaceEx";
    public ShowLoadObserver loadObserver;
    public String mBangLoginCallBack;
    public String mChildLoginCallBack;
    public String mConLoginMyinfoCallBack;
    public Context mContext;
    /**
     * Default JS function for login results; a control_login command carrying "callback" replaces
     * it.
     */
    public String mLoginCallBack = "loginsuccess";
    public String mLsrc;
    public Music music;
    /**
     * Lets other components ask, through OBSERVER_WEB_JS_CALLBACK, for a JS function to be called
     * in this page.
     */
    public IWebJSCallBackObserver jsCallBackObserver = new IWebJSCallBackObserver() {
        public void onJSCallBack(String js, String param) {
            KwJavaScriptInterfaceEx.this.nativeCallJavascript(js, param);
        }
    };
    public String psrc;
    public long rid = -1;
    /**
     * Pushes each network change to the page, e.g.
     * netWorkStateChange('{"state":true,"isWifi":false}') when connected without Wi-Fi.
     */
    public AppObserver appObserver = new AppObserver() {
        public final void IAppObserver_NetworkStateChanged(boolean isAvailable, boolean isWifi) {
            String json = KwJavaScriptInterfaceEx.this.buildNetChangeJson(isAvailable, isWifi);
            KwJavaScriptInterfaceEx.this.nativeCallJavascript("netWorkStateChange", json);
        }
    };
    /**
     * Stays off until a control_get_deviceinfo command sets it from notify_play_state. It gates
     * playControlObserver.
     */
    public boolean isNotifyPlayState = false;
    public PlayControlObserver playControlObserver = new PlayControlObserver() {
        // For a song with rid 12345 the page gets selectPlayListSong('{"musicid":12345}'), and a
        // null song sends musicid 0.
        public void IPlayControlObserver_Play(Music music) {
            if (KwJavaScriptInterfaceEx.this.isNotifyPlayState) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("musicid", music != null ? music.rid : 0L);
                    KwJavaScriptInterfaceEx.this.nativeCallJavascript("selectPlayListSong", String.valueOf(json));
                } catch (JSONException e) {
                }
            }
        }
    };
    public String systemMsgCallBack;
    public String[] systemMsgNotifyFilter;
    public WebView web;

    /**
     * Leaves mContext and the window null, so window calls are skipped. control_inapp_url then
     * needs mContext assigned before it runs.
     */
    public KwJavaScriptInterfaceEx() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_WEB_JS_CALLBACK, this.jsCallBackObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    /**
     * Reports a login result, with "1" treated as success, to up to three page callbacks, each
     * skipped when its name is empty. mLoginCallBack gets the raw result. mChildLoginCallBack gets
     * {"result":..,"uid":..,"uname":..} after an asyncRun delay of 1000. mBangLoginCallBack gets
     * {"result":"success"} plus uid, uname, devid and sid, or {"result":"fail"}.
     */
    public void refreshWebLoginMsg(String result) {
        if (!TextUtils.isEmpty(this.mLoginCallBack)) {
            try {
                nativeCallJavascript(this.mLoginCallBack, result);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(this.mChildLoginCallBack)) {
            try {
                final JSONObject userInfo = new JSONObject();
                userInfo.put("result", result);
                if ("1".equals(result)) {
                    userInfo.put("uid", String.valueOf(UserInfoHelperProvider.getInstance().getUserInfo().getUid()));
                    userInfo.put("uname", UserInfoHelperProvider.getInstance().getUserInfo().getUserName());
                }
                // The callback name is read when the delayed runner executes, so a name changed
                // during the delay is the one used.
                MessageManager.getInstance().asyncRun(1000, new MessageManager.Runner() {
                    public void call() {
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript(KwJavaScriptInterfaceEx.this.mChildLoginCallBack, userInfo.toString());
                    }
                });
            } catch (Exception e2) {
            }
        }
        if (!TextUtils.isEmpty(this.mBangLoginCallBack)) {
            try {
                JSONObject json = new JSONObject();
                if ("1".equals(result)) {
                    json.put("result", "success");
                    json.put("uid", String.valueOf(UserInfoHelperProvider.getInstance().getUserInfo().getUid()));
                    json.put("uname", UserInfoHelperProvider.getInstance().getUserInfo().getUserName());
                    json.put("devid", DeviceUtils2.getUniqueId());
                    json.put("sid", UserInfoHelperProvider.getInstance().getUserInfo().getSessionId());
                } else {
                    json.put("result", "fail");
                }
                nativeCallJavascript(this.mBangLoginCallBack, json.toString());
            } catch (Exception e3) {
                // If building the success object throws, the page still receives a fail answer
                // rather than nothing.
                nativeCallJavascript(this.mBangLoginCallBack, "{\"result\":\"fail\"}");
            }
        }
    }

    /**
     * A missing url or title becomes "", and a missing showQuestions becomes false. It needs
     * mContext, which the window constructor sets.
     */
    private void openNewWebPage(JSONObject paramsJson) {
        String url = paramsJson.optString("url");
        String title = paramsJson.optString("title");
        boolean showQuestions = paramsJson.optBoolean("showQuestions");
        Intent intent = new Intent(this.mContext, WebPayActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_show_quesytion", showQuestions);
        this.mContext.startActivity(intent);
    }

    public KwJavaScriptInterfaceEx(KwWebWindowInterface wwi) {
        super(wwi);
        // The window must itself be a Context, or this cast throws ClassCastException.
        this.mContext = (Context) wwi;
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_WEB_JS_CALLBACK, this.jsCallBackObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    @Override
    public void Releace() {
        // Detaches the same three observers both constructors attach, before the base class resets
        // its flags.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_WEB_JS_CALLBACK, this.jsCallBackObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
        super.Releace();
    }

    @Override
    @JavascriptInterface
    public void jsCallNative(String paramstr) {
        KuwoLog.debug(TAG, "jsCallNative: " + paramstr);
        JSONObject object = null;
        // Malformed JSON is logged, and any other parse exception is swallowed. In either case
        // nothing is dispatched and the page gets no reply.
        try {
            object = new JSONObject(paramstr);
        } catch (JSONException e) {
            KuwoLog.debug(TAG, "jsCallNative Json格式错误 : " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e2) {
        }
        if (object != null) {
            processJsonOnUIThread(object);
        }
    }

    private void processJsonOnUIThread(final JSONObject objson) {
        // Dispatches on the "action" string; a missing action reads as "" and matches no branch.
        // Most actions use exact equals, but the two key-value actions use endsWith, so any action
        // ending in those suffixes is accepted.
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            public void call() {
                String ctrlMsg = objson.optString("action");
                String deviceInfo;
                if ("control_get_deviceinfo".equals(ctrlMsg)) {
                    deviceInfo = KwJavaScriptInterfaceEx.this.get_dev_info();
                    try {
                        // A command without notify_play_state turns play-state notifications off,
                        // because optBoolean gives false.
                        KwJavaScriptInterfaceEx.this.isNotifyPlayState = objson.optBoolean("notify_play_state");
                        // JSONObject writes a quote inside a value as \", and this turns it into
                        // \\\". Once the javascript: URL's single-quoted literal is decoded, the
                        // page again holds \" and valid JSON; e.g. a nickname a"b appears in the
                        // URL as a\\\"b.
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript("feedback_ardeviceinfo", String.valueOf(deviceInfo).replace("\\\"", "\\\\\\\""));
                    } catch (Exception e) {
                        KuwoLog.logException(e);
                    }
                } else if (ctrlMsg.endsWith("data_keyvalue")) {
                    // Pages on other hosts get {"code":1}, and nothing is written.
                    if (!KwJavaScriptInterfaceEx.this.isOwnPage()) {
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript("feedback_keyvalue", "{\"code\":1}");
                        return;
                    }
                    String key = objson.optString("key");
                    String value = objson.optString("value");
                    // A missing key or value is read as "" by optString and stored that way.
                    PreferenceUtil.putString(App.getInstance().getApplicationContext(), key, value);
                    try {
                        JSONObject imf = new JSONObject();
                        imf.put("code", 0);
                        imf.put("key", key);
                        // The success reply is {"code":0,"key":key}; if building it throws, a bare
                        // {"code":1} is sent instead.
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript("feedback_keyvalue", String.valueOf(imf));
                    } catch (Exception e2) {
                        KuwoLog.logException(e2);
                        try {
                            JSONObject imf2 = new JSONObject();
                            imf2.put("code", 1);
                            KwJavaScriptInterfaceEx.this.nativeCallJavascript("feedback_keyvalue", String.valueOf(imf2));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if (ctrlMsg.endsWith("data_getkeyvalue")) {
                    if (!KwJavaScriptInterfaceEx.this.isOwnPage()) {
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript("feedback_getkeyvalue", "{\"code\":1}");
                        return;
                    }
                    String key2 = objson.optString("key");
                    // A preference that was never stored comes back as value "".
                    String value2 = PreferenceUtil.getString(App.getInstance().getApplicationContext(), key2, "");
                    try {
                        JSONObject imf3 = new JSONObject();
                        imf3.put("code", 0);
                        imf3.put("key", key2);
                        imf3.put("value", value2);
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript("feedback_getkeyvalue", String.valueOf(imf3));
                    } catch (Exception e3) {
                        KuwoLog.logException(e3);
                        try {
                            JSONObject imf4 = new JSONObject();
                            imf4.put("code", 1);
                            KwJavaScriptInterfaceEx.this.nativeCallJavascript("feedback_getkeyvalue", String.valueOf(imf4));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if ("control_login".equals(ctrlMsg)) {
                    if (objson.has("callback")) {
                        // Stored for refreshWebLoginMsg; a command without "callback" keeps the
                        // previous name.
                        KwJavaScriptInterfaceEx.this.mLoginCallBack = objson.optString("callback");
                    }
                } else if ("control_loadnewpage".equals(ctrlMsg)) {
                } else {
                    if ("pay_getuesrinfo".equals(ctrlMsg)) {
                        try {
                            // Pages on other hosts get no reply at all, so their callback never
                            // fires.
                            if (KwJavaScriptInterfaceEx.this.isOwnPage()) {
                                // An empty or missing callback name makes nativeCallJavascript
                                // send nothing.
                                KwJavaScriptInterfaceEx.this.nativeCallJavascript(objson.optString("callback"), KwJavaScriptInterfaceEx.this.getUserInfo());
                            }
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    } else if ("pay_getvipinfo".equals(ctrlMsg)) {
                    } else {
                        if ("pay_result".equals(ctrlMsg)) {
                        } else if ("pay_finished".equals(ctrlMsg)) {
                            // Records completion on this bridge, then notifies the
                            // OBSERVER_WEB_PAY observers through onPayFinished.
                            KwJavaScriptInterfaceEx.this.setVipPayFinished(true);
                            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_WEB_PAY, new MessageManager.Caller<IWebPayObserver>() {
                                public void call() {
                                    ((IWebPayObserver) this.ob).onPayFinished();
                                }
                            });
                        } else if ("start_load_dialog".equals(ctrlMsg)) {
                            if (KwJavaScriptInterfaceEx.this.loadObserver != null) {
                                KwJavaScriptInterfaceEx.this.loadObserver.showLoad();
                            }
                        } else if ("cancel_load_dialog".equals(ctrlMsg)) {
                            if (KwJavaScriptInterfaceEx.this.loadObserver != null) {
                                KwJavaScriptInterfaceEx.this.loadObserver.cancelLoad();
                            }
                        } else if ("is_compatible_client_pay".equals(ctrlMsg)) {
                            try {
                                // Always answers "1" to the given callback.
                                KwJavaScriptInterfaceEx.this.nativeCallJavascript(objson.optString("callback"), "1");
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                        } else if ("closercmwindow".equals(ctrlMsg)) {
                        } else {
                            if ("user_get_vip".equals(ctrlMsg)) {
                            } else if ("close_cur_webfragment".equals(ctrlMsg)) {
                            } else if ("control_toast".equals(ctrlMsg)) {
                            } else {
                                if ("control_get_appconfig".equals(ctrlMsg)) {
                                    String section = objson.optString("section");
                                    String key3 = objson.optString("key");
                                    String defValue = objson.optString("defvalue");
                                    String callback = objson.optString("callback");
                                    // Pages on other hosts receive their own defvalue back, and no
                                    // config is read for them.
                                    String value3 = KwJavaScriptInterfaceEx.this.isOwnPage() ? ConfigFacade.getString(section, key3, defValue) : defValue;
                                    KwJavaScriptInterfaceEx.this.nativeCallJavascript(callback, value3);
                                } else if ("set_title".equals(ctrlMsg)) {
                                } else {
                                    if ("control_inapp_url".equals(ctrlMsg)) {
                                        // Opens the page after an asyncRun delay of 500, reading
                                        // url, title and showQuestions from this same command
                                        // object.
                                        MessageManager.getInstance().asyncRun(500, new MessageManager.Runner() {
                                            public void call() {
                                                KwJavaScriptInterfaceEx.this.openNewWebPage(objson);
                                            }
                                        });
                                    } else if ("get_temporary_userinfo".equals(ctrlMsg)) {
                                    } else {
                                        "enter_payment".equals(ctrlMsg);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /** Only the app's own pay pages may read or write its preferences and config or get the user's session. */
    private boolean isOwnPage() {
        // A missing window, WebView or current URL makes the check fail.
        WebView webView = getWebWindow() != null ? getWebWindow().getWebView_WebWindow() : null;
        String host = webView != null && webView.getUrl() != null ? Uri.parse(webView.getUrl()).getHost() : null;
        // Hosts must match exactly apart from case, so a subdomain such as pay.H does not match H.
        // Uri.getHost returns null for a string without a scheme, so each configured constant
        // needs to be a full URL for its host to match.
        return host != null && (host.equalsIgnoreCase(Uri.parse(AppConfig.VIP_HOST).getHost())
                || host.equalsIgnoreCase(Uri.parse(AppConfig.VIP_TEST_HOST).getHost()) || host.equalsIgnoreCase("car-vip-test.example"));
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return this.music;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public String getPsrc() {
        return this.psrc;
    }

    /**
     * Handles start_load_dialog and cancel_load_dialog from the page; while it is null, those
     * actions do nothing.
     */
    public void setLoadObserver(ShowLoadObserver loadObserver) {
        this.loadObserver = loadObserver;
    }

    /**
     * Names the JS function that refreshWebLoginMsg answers with the success-or-fail object
     * carrying uid, uname, devid and sid.
     */
    public void setBangLoginCallBack(String bangLoginCallBack) {
        this.mBangLoginCallBack = bangLoginCallBack;
    }

    /**
     * Returns "" when there is no user or when building the JSON throws.
     */
    private String getUserInfo() {
        UserInfo userInfo = UserInfoHelperProvider.getInstance().getUserInfo();
        if (userInfo == null) {
            return "";
        }
        JSONObject userInfoJsonObject = new JSONObject();
        try {
            userInfoJsonObject.put("username", userInfo.getUserName());
            String nikeName = userInfo.getNickName();
            if (nikeName != null) {
                // Quotes in the nickname are escaped here and then again by JSONObject, so a"b is
                // serialised as a\\\"b. Once the javascript: string literal is decoded, the page
                // holds a\"b, which JSON-parses back to a"b. The username gets no such step.
                nikeName = nikeName.replace("\"", "\\\"");
            }
            userInfoJsonObject.put("nikename", nikeName);
            userInfoJsonObject.put("pic", userInfo.getHeadPic());
            userInfoJsonObject.put("uid", userInfo.getUid());
            userInfoJsonObject.put("sid", userInfo.getSessionId());
            userInfoJsonObject.put("platform", "ar");
            return String.valueOf(userInfoJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A failed put is only logged, so the result may lack fields but is still a JSON object
     * string.
     */
    private String buildNetChangeJson(boolean state, boolean isWifi) {
        JSONObject objson = new JSONObject();
        try {
            objson.put("state", state);
            objson.put("isWifi", isWifi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objson.toString();
    }
}
