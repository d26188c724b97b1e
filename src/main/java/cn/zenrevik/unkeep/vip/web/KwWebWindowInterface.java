/*
 * Defines the callbacks a web window gives its JavaScript bridge: the hosting Activity and
 * WebView, plus title, error, dialog, reload and command hooks.
 */
package cn.zenrevik.unkeep.vip.web;

import android.app.Activity;
import android.webkit.WebView;

public interface KwWebWindowInterface {
    public Activity getActivity_WebWindow();

    public WebView getWebView_WebWindow();

    public void onWebError_WebWindow();

    public void setResume_Reload(boolean z);

    public void setTitle_WebWindow(String str);

    public void showDialogEx(String str, String str2);

    public void webCommand_WebWindow(String str);
}
