/*
 * Hosts a WebView page, taking its address, title and question-button flag from the launching
 * Intent. onCreate reads those extras, registers for login changes and calls initView, which sets
 * up the WebView, exposes a KwJavaScriptInterfaceEx as KuwoInterface and starts loading when
 * connected. MyWebViewClient toggles the loading view around each page, hides the page on errors
 * and passes the first h1 text back through the bridge. The bridge calls back through the
 * KwWebWindowInterface and ShowLoadObserver methods to set the title, hide loading or show the
 * error state. onDestroy unhooks the observer, the bridge and the WebView.
 */
package cn.zenrevik.unkeep.vip.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.out.R;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URLEncodedUtils;

public class WebPayActivity extends Activity implements KwWebWindowInterface, ShowLoadObserver {
    public static final String TAG = "WebPayActivity";
    public View btn_back;
    /**
     * Bridge object registered on the WebView as KuwoInterface; created in initView and released
     * and nulled in onDestroy, so every use checks it for null.
     */
    public KwJavaScriptInterfaceEx jsInterface;
    /**
     * Path of the photo file the camera intent was told to write, replaced each time
     * createCameraIntent runs.
     */
    public String mCameraFilePath;
    public TextView tvTitleView;
    /**
     * Default heading, replaced by a non-empty key_title extra in onCreate and later by
     * setTitle_WebWindow.
     */
    public String title = "车载VIP";
    /**
     * When true, initView reveals and wires both common-question views; it is set from the
     * key_show_quesytion extra.
     */
    public boolean showQuestions = false;
    public WebView webView = null;
    public View loadingView = null;
    /**
     * Pushes login state into the page as "1" for logged in and "0" otherwise; attached in
     * onCreate and detached in onDestroy.
     */
    public UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLogin, String userId, String passport) {
            if (WebPayActivity.this.jsInterface != null) {
                if (isLogin) {
                    WebPayActivity.this.jsInterface.refreshWebLoginMsg("1");
                } else {
                    WebPayActivity.this.jsInterface.refreshWebLoginMsg("0");
                }
            }
        }
    };
    /**
     * The back arrow finishes this activity; either common-question view opens the question page
     * in a new instance.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_back) {
                WebPayActivity.this.close();
            } else if (id == R.id.btn_common_question || id == R.id.iv_common_questions) {
                WebPayActivity.this.jumpTothis();
            }
        }
    };
    /**
     * Start address from the key_url extra, replaced by each loadUrl(String) call; loadUrl() falls
     * back to it only when the WebView has no current URL.
     */
    public String url = null;

    @SuppressLint({"NewApi"})
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File externalDataDir = Environment.getExternalStoragePublicDirectory("DCIM");
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        this.mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra("output", Uri.fromFile(new File(this.mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent("android.media.action.VIDEO_CAPTURE");
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent("android.intent.action.CHOOSER");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", intents);
        chooser.putExtra("android.intent.extra.TITLE", "选择要上传的文件");
        return chooser;
    }

    /**
     * Builds a chooser whose main choice is a GET_CONTENT request for any openable file type, with
     * camera and camcorder capture offered as extra choices; each call also resets
     * mCameraFilePath.
     */
    private Intent createDefaultOpenableIntent() {
        Intent ret = new Intent("android.intent.action.GET_CONTENT");
        ret.addCategory("android.intent.category.OPENABLE");
        ret.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent());
        chooser.putExtra("android.intent.extra.INTENT", ret);
        return chooser;
    }

    /**
     * Starts another WebPayActivity on the common-question URL with the question flag false, so
     * the new page shows no question buttons of its own.
     */
    private void jumpTothis() {
        Intent intent = new Intent(this, WebPayActivity.class);
        intent.putExtra("key_url", AppConfig.COMMON_QUESTION_URL);
        intent.putExtra("key_title", "常见问题");
        intent.putExtra("key_show_quesytion", false);
        startActivity(intent);
    }

    private void setTitleEx(String title2) {
        this.title = title2;
    }

    /**
     * Reloads only when connected; otherwise a toast is shown and the page is left as it is.
     */
    private void doRefresh() {
        if (NetworkStateUtil.isConnected()) {
            loadUrl();
        } else {
            ToastUtil.showDefault("网络不可得");
        }
    }

    /**
     * Prefers the WebView's current URL over the stored start URL, so after navigation a refresh
     * stays on the page the user reached.
     */
    private void loadUrl() {
        String url2 = null;
        if (this.webView != null) {
            url2 = this.webView.getUrl();
        }
        if (TextUtils.isEmpty(url2)) {
            url2 = this.url;
        }
        if (this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);
            this.webView.loadUrl(url2);
            this.webView.requestFocus();
        }
    }

    /**
     * Public entry for loading a given address; it checks connectivity first, like doRefresh().
     */
    public void doRefresh(String url2) {
        if (NetworkStateUtil.isConnected()) {
            loadUrl(url2);
        } else {
            ToastUtil.showDefault("网络不可得");
        }
    }

    /**
     * Unlike loadUrl(), this records the new address in url, and it does nothing at all when the
     * WebView is gone.
     */
    private void loadUrl(String url2) {
        if (this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);
            this.url = url2;
            this.webView.loadUrl(url2);
            this.webView.requestFocus();
        }
    }

    /**
     * The error state here is simply both the page and the loading view hidden.
     */
    private void showError() {
        if (this.webView != null) {
            this.webView.setVisibility(View.GONE);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only when a page is already loaded; an empty current URL leaves the view untouched.
     */
    private void webViewReload() {
        if (this.webView != null && !TextUtils.isEmpty(this.webView.getUrl())) {
            this.webView.setVisibility(View.VISIBLE);
            this.webView.reload();
            this.webView.requestFocus();
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            KuwoLog.debug(WebPayActivity.TAG, "onPageFinished:" + url);
            WebPayActivity.this.showLoading(false);
            // On API level 16 only, the finished URL's query is parsed. If parsing throws
            // IllegalArgumentException, the base onPageFinished call is skipped, while a
            // URISyntaxException is only printed.
            boolean ill = false;
            if (Build.VERSION.SDK_INT == 16) {
                try {
                    URLEncodedUtils.parse(new URI(url), (String) null);
                } catch (URISyntaxException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e2) {
                    ill = true;
                }
            }
            if (!ill) {
                super.onPageFinished(view, url);
            }
            // Asks the page to send the inner HTML of its first h1 to the bridge's webSource; the
            // script's own try/catch swallows pages with no h1.
            if (view != null) {
                view.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            KuwoLog.debug(WebPayActivity.TAG, "onPageStarted:" + url);
            WebPayActivity.this.showLoading(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebPayActivity.this.showLoading(false);
            // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME: the failing address goes to the
            // system as a VIEW intent, and only if that throws does the method fall through to the
            // log line.
            if (errorCode == -10) {
                try {
                    Intent it = new Intent("android.intent.action.VIEW", Uri.parse(failingUrl));
                    WebPayActivity.this.startActivity(it);
                    return;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                WebPayActivity.this.showError();
            }
            KuwoLog.debug(WebPayActivity.TAG, "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl);
        }
    }

    /**
     * Checks loadingView because onDestroy sets it to null.
     */
    private void showLoading(boolean show) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void initView() {
        // Tears down any previous WebView before the layout's view is looked up, first setting
        // layer type 0 (LAYER_TYPE_NONE) with failures ignored.
        if (this.webView != null) {
            try {
                this.webView.setLayerType(0, null);
            } catch (Throwable th) {
            }
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView.destroy();
            this.webView = null;
        }
        this.btn_back = findViewById(R.id.iv_back);
        this.btn_back.setOnClickListener(this.mOnClickListener);
        this.tvTitleView = (TextView) findViewById(R.id.tv_title_name);
        // title must already hold the Intent's value, which is why onCreate reads extras before
        // calling initView.
        this.tvTitleView.setText(this.title);
        if (this.showQuestions) {
            TextView mTvQuestion = (TextView) findViewById(R.id.btn_common_question);
            ImageView mIvQuestion = (ImageView) findViewById(R.id.iv_common_questions);
            mTvQuestion.setVisibility(View.VISIBLE);
            mTvQuestion.setOnClickListener(this.mOnClickListener);
            mIvQuestion.setVisibility(View.VISIBLE);
            mIvQuestion.setOnClickListener(this.mOnClickListener);
        }
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setBackgroundColor(0);
        this.webView.setWebViewClient(new MyWebViewClient());
        // Appends "/ kuwopage" to the default user agent string sent with requests.
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + "/ kuwopage");
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setSupportZoom(true);
        // A fixed 100 percent text zoom keeps page text from following the system font scale.
        this.webView.getSettings().setTextZoom(100);
        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Downloads are not saved here; the link is handed to the system as a VIEW intent, and any
        // failure is only printed.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                KuwoLog.debug(WebPayActivity.TAG, "onDownloadStart:" + url);
                try {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent("android.intent.action.VIEW", uri);
                    WebPayActivity.this.startActivity(it);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        // The bridge gets this activity as its web window and load observer. Its registered name
        // must match the KuwoInterface used by the script injected in onPageFinished.
        this.jsInterface = new KwJavaScriptInterfaceEx(this);
        this.jsInterface.setLoadObserver(this);
        this.webView.addJavascriptInterface(this.jsInterface, "KuwoInterface");
        // Looked up before the first load so that showLoading has a view to toggle when the page
        // starts.
        this.loadingView = findViewById(R.id.web_loading);
        // Without a connection the page is hidden instead of loaded.
        if (!NetworkStateUtil.isConnected()) {
            showError();
        } else {
            loadUrl();
        }
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public Activity getActivity_WebWindow() {
        return this;
    }

    /**
     * Called from the bridge; the hide is handed to MessageManager.syncRun instead of being done
     * directly.
     */
    @Override
    public void onWebError_WebWindow() {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                WebPayActivity.this.showError();
            }
        });
    }

    @Override
    public WebView getWebView_WebWindow() {
        return this.webView;
    }

    /**
     * Stores the title and shows it in the header, both inside one syncRun call.
     */
    @Override
    public void setTitle_WebWindow(final String title2) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                WebPayActivity.this.setTitleEx(title2);
                WebPayActivity.this.tvTitleView.setText(title2);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause is called by reflection; any exception, including the
        // NullPointerException from a null webView, is caught and printed.
        try {
            this.webView.getClass().getMethod("onPause").invoke(this.webView, new Object[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same reflective pattern for WebView.onResume.
        try {
            this.webView.getClass().getMethod("onResume").invoke(this.webView, new Object[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop login callbacks, release the bridge and cut its links back to this
        // activity, then destroy the WebView before the base class runs.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        this.loadingView = null;
        if (this.jsInterface != null) {
            this.jsInterface.Releace();
            this.jsInterface.setLoadObserver(null);
            this.jsInterface.setWebWindow(null);
            this.jsInterface = null;
        }
        if (this.webView != null) {
            try {
                this.webView.setLayerType(0, null);
            } catch (Throwable th) {
            }
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void cancelLoad() {
        showLoading(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the WebView history only while a bridge exists, its VIP payment is not
            // reported finished and there is a page to go back to; otherwise the key goes to the
            // base Activity.
            if (this.jsInterface != null && !this.jsInterface.isVipPayFinished() && this.webView != null && this.webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                this.webView.goBack();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoad() {
        showLoading(true);
    }

    /**
     * Only the "hideloading" command is acted on; empty or other commands are ignored.
     */
    @Override
    public void webCommand_WebWindow(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            if ("hideloading".equals(scheme)) {
                MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        WebPayActivity.this.showLoading(false);
                    }
                });
            }
        }
    }

    @Override
    public void setResume_Reload(boolean isResume) {
    }

    @Override
    public void showDialogEx(String title2, String message) {
    }

    /**
     * onCreate inflates this layout, and initView looks up all its views by id.
     */
    public int getLayoutContentId() {
        return R.layout.activity_web_pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutContentId());
        Intent intent = getIntent();
        // Extras are read before initView because it uses title, showQuestions and url. A missing
        // key_url leaves url null, while an empty key_title keeps the default title.
        if (intent != null) {
            this.url = intent.getStringExtra("key_url");
            String mTitle = intent.getStringExtra("key_title");
            if (!TextUtils.isEmpty(mTitle)) {
                this.title = mTitle;
            }
            this.showQuestions = intent.getBooleanExtra("key_show_quesytion", false);
        }
        // The login observer is attached here and detached in onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        initView();
    }

    public void close() {
        finish();
    }
}
