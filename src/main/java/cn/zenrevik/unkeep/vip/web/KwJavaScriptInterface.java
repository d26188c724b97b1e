/*
 * Bridge object whose @JavascriptInterface methods a WebView page can call, which WebView invokes
 * on a background thread rather than the UI thread. It calls back into the page by loading
 * javascript: URLs in the WebView of its KwWebWindowInterface. Page-to-native calls either answer
 * directly, as get_dev_info returns a JSON string, or forward to the window for the reload flag,
 * raw commands and error pages. Native-to-page calls do nothing until a window with a WebView is
 * supplied through the constructor or setWebWindow.
 */
package cn.zenrevik.unkeep.vip.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;

import java.util.HashMap;

import org.json.JSONObject;

public class KwJavaScriptInterface {
    public static final String TAG = "KwJavaScriptInterface";
    public static boolean dralogishow = true;
    /**
     * Sends the text of the page's first h1 to window.KuwoInterface.webSource, and the try/catch
     * keeps pages without an h1 silent. webSource then decides whether that text marks a server
     * error page.
     */
    public static final String httpStatusCodeJS = "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";
    public static String provider = "";
    public boolean isVipPayFinished = false;
    public String key = "";
    public boolean mIsNew = true;
    public boolean repase = true;
    public String ringplaystate = "";
    public String ringwebplayerid = "";
    public boolean replay = false;
    public int state = 0;
    public KwWebWindowInterface webWindow = null;

    public KwJavaScriptInterface() {
    }

    public KwJavaScriptInterface(KwWebWindowInterface wwi) {
        this.webWindow = wwi;
    }

    /**
     * Resets mIsNew and repase to true. KwJavaScriptInterfaceEx calls this after detaching its
     * observers.
     */
    public void Releace() {
        this.mIsNew = true;
        this.repase = true;
    }

    public KwWebWindowInterface getWebWindow() {
        return this.webWindow;
    }

    public boolean isVipPayFinished() {
        return this.isVipPayFinished;
    }

    public void setVipPayFinished(boolean vipPayFinished) {
        this.isVipPayFinished = vipPayFinished;
    }

    @JavascriptInterface
    public void set_resume_reload() {
        KuwoLog.debug(TAG, "set_resume_reload: ");
        if (this.webWindow != null) {
            this.webWindow.setResume_Reload(true);
        }
    }

    public void setWebWindow(KwWebWindowInterface webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * Returns a flat JSON object in which every value is a string, e.g. "sys_version":"33" rather
     * than a number. If serialisation throws, the page gets "{}" instead.
     */
    @JavascriptInterface
    public String get_dev_info() {
        String loginTypeCode;
        String loginTypeShow = "";
        String netStatus = "0";
        HashMap hashMap = new HashMap();
        hashMap.put("dev_id", DeviceUtils2.getUniqueId());
        hashMap.put("version", DeviceUtils2.versionName);
        hashMap.put("version_name", DeviceUtils2.arTag);
        hashMap.put("source", DeviceUtils2.installFileName);
        hashMap.put("dev_name", Build.MODEL);
        hashMap.put("batch_pay", "1");
        hashMap.put("isarearadio", "1");
        hashMap.put("supportConfmgr", "1");
        hashMap.put("sys_version", Build.VERSION.SDK_INT + "");
        hashMap.put("total_mem", DeviceUtils2.totalMemory + "");
        hashMap.put("cache_enabled", "false");
        UserInfo userInfo = UserInfoHelperProvider.getInstance().getUserInfo();
        String nickName = userInfo.getNickName();
        // The nickname is blanked both when empty and when the provider reports not logged in, so
        // a leftover name is not sent while logged out.
        if (TextUtils.isEmpty(nickName) || UserInfoHelperProvider.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            nickName = "";
        }
        hashMap.put("uname", nickName);
        hashMap.put("uid", userInfo.getUid() + "");
        hashMap.put("temporary_uid", "-1");
        hashMap.put("temporary_sid", "");
        hashMap.put("sid", userInfo.getSessionId());
        // Maps the login type to a code and a label. Null gives "0" and "", and NP gives "1" and
        // "kw". QQ, Sina and any other type all give "3", labelled "qq", "sina" or "unknown".
        if (userInfo.getLoginType() != null) {
            if (userInfo.getLoginType().equals(UserInfo.LOGIN_NP)) {
                loginTypeCode = "1";
                loginTypeShow = "kw";
            } else if (userInfo.getLoginType().equals(UserInfo.LOGIN_QQ)) {
                loginTypeCode = "3";
                loginTypeShow = "qq";
            } else if (userInfo.getLoginType().equals(UserInfo.LOGIN_SINA)) {
                loginTypeCode = "3";
                loginTypeShow = "sina";
            } else {
                loginTypeShow = "unknown";
                loginTypeCode = "3";
            }
        } else {
            loginTypeShow = "";
            loginTypeCode = "0";
        }
        hashMap.put("logintype", loginTypeCode);
        hashMap.put("logintype_show", loginTypeShow);
        // netstatus is "0" when disconnected, "1" when connected but not on Wi-Fi, and "2" on
        // Wi-Fi.
        if (NetworkStateUtil.isConnected()) {
            netStatus = "1";
            if (NetworkStateUtil.isWifi()) {
                netStatus = "2";
            }
        }
        hashMap.put("netstatus", netStatus);
        hashMap.put("isnewuser", "1");
        hashMap.put("hasclosebutton", "1");
        hashMap.put("jumpSetAualityView", "1");
        try {
            return new JSONObject(hashMap).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Builds javascript:action(arg) and loads it into the window's WebView. A null info calls
     * action() with no argument, and "" passes ''. Any other text is wrapped in single quotes with
     * each ' turned into &#39;, so a quote in the text does not close the literal early; e.g.
     * action "cb" with info "it's" gives javascript:cb('it&#39;s'). An empty action, or a missing
     * window or WebView, sends nothing.
     */
    public void nativeCallJavascript(String action, String info) {
        if (!TextUtils.isEmpty(action)) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:");
                builder.append(action);
                if (info == null) {
                    builder.append("()");
                } else if ("".equals(info)) {
                    builder.append("('')");
                } else {
                    String replace = info.replaceAll("'", "&#39;");
                    builder.append("('");
                    builder.append(replace);
                    builder.append("')");
                }
                if (this.webWindow != null && this.webWindow.getWebView_WebWindow() != null) {
                    this.webWindow.getWebView_WebWindow().loadUrl(builder.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs here. KwJavaScriptInterfaceEx overrides it to parse and dispatch the JSON command.
     */
    @JavascriptInterface
    public void jsCallNative(String paramstr) {
        KuwoLog.debug(TAG, "jsCallNative: " + paramstr);
    }

    @JavascriptInterface
    public void web_command(String paramsStr) {
        KuwoLog.debug(TAG, "web_command:" + paramsStr);
        if (this.webWindow != null) {
            this.webWindow.webCommand_WebWindow(paramsStr);
        }
    }

    /**
     * Receives the heading text sent by httpStatusCodeJS. String.matches requires the whole text
     * to match, so "HTTP Status 404 - Not Found" matches the first pattern, while "Service
     * Temporarily Unavailable" must match exactly. Both report onWebError_WebWindow, and any other
     * text is ignored.
     */
    @JavascriptInterface
    public void webSource(String source) {
        KuwoLog.debug(TAG, "webSource: " + source);
        if (!TextUtils.isEmpty(source)) {
            try {
                if (source.matches("HTTP Status \\d+ -[\\s\\S]*")) {
                    if (this.webWindow != null) {
                        this.webWindow.onWebError_WebWindow();
                    }
                } else if (!source.matches("Service Temporarily Unavailable")) {
                } else {
                    if (this.webWindow != null) {
                        this.webWindow.onWebError_WebWindow();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void set_title(String paramsStr) {
        KuwoLog.debug(TAG, "set_title: " + paramsStr);
    }
}
