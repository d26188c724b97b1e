/*
 * Shows one web page full screen in a WebView with JavaScript on, taking the address from the
 * intent's url extra. The activity joins the shared activity stack in onCreate and leaves it in
 * onDestroy, and analytics page time runs between onResume and onPause.
 */
package com.priterel.kuwo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priterel.kuwo.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页: shows the page of the extra "url" in a WebView; BACK goes back in the page history first.
 */
public class WebActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web);
        getActivityStack().addActivity(this);
        webView = (WebView) findViewById(R.id.wv_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Focus on the WebView lets the remote's keys reach the page.
        webView.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When no page history is left, BACK falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebActivity");
    }

    @Override
    public void onDestroy() {
        getActivityStack().removeActivity(this);
        // The WebView is destroyed before super.onDestroy and after the activity has left the
        // stack.
        webView.destroy();
        super.onDestroy();
    }
}
