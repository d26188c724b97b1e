/*
 * Opens the web pay activity on the app's pay URL and calls the JavaScript bridge registered as
 * KuwoInterface directly, reading each answer from the last URL the shadow web view loaded.
 * Answers go back as javascript: URLs, so the page URL is loaded again before each call whose
 * handler checks the current page's host. Each test goes through open, which starts the server and
 * app host and checks that the activity loaded the URL from its intent.
 */
package cn.zenrevik.unkeep.vip.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.config2.PreferenceUtil;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IWebJSCallBackObserver;
import cn.zenrevik.core.observers.IWebPayObserver;

/** The web pay page's JS calls: key/value storage, native callbacks into the page, and pay_finished to its observers. */
@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {
    @Test
    public void jsCallsReachPreferencesPageAndPayObservers() throws Exception {
        WebPayActivity page = open();
        // The object the activity registered under this name; its jsCallNative takes a JSON string
        // with an action field.
        KwJavaScriptInterfaceEx js = (KwJavaScriptInterfaceEx) shadowOf(page.webView).getJavascriptInterface("KuwoInterface");

        js.jsCallNative("{\"action\":\"data_keyvalue\",\"key\":\"paykey\",\"value\":\"v1\"}");
        // A successful store is answered with code 0 and the key echoed back.
        assertEquals("javascript:feedback_keyvalue('{\"code\":0,\"key\":\"paykey\"}')", shadowOf(page.webView).getLastLoadedUrl());
        page.webView.loadUrl(AppConfig.CAR_PAY_URL + "uid=0"); // a real WebView's URL stays the page's across javascript: loads
        js.jsCallNative("{\"action\":\"data_getkeyvalue\",\"key\":\"paykey\"}");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:feedback_getkeyvalue("));
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("\"value\":\"v1\""));

        // The page turns a native JS callback notice into a javascript: call of the named function
        // with the given argument.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_WEB_JS_CALLBACK, new MessageManager.Caller<IWebJSCallBackObserver>() {
            public void call() {
                ob.onJSCallBack("payResult", "ok");
            }
        });
        // asyncNotify delivers later, so the host must run before the last loaded URL changes.
        AppHost.run(200);
        assertEquals("javascript:payResult('ok')", shadowOf(page.webView).getLastLoadedUrl());

        final boolean[] finished = new boolean[1];
        IWebPayObserver payObserver = new IWebPayObserver() {
            public void onPayFinished() {
                finished[0] = true;
            }
        };
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_WEB_PAY, payObserver);
        js.jsCallNative("{\"action\":\"pay_finished\"}");
        AppHost.run(200);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_WEB_PAY, payObserver);
        assertTrue(finished[0]);
        // Gives the web view a history, so the test can tell leaving the page apart from going
        // back in it.
        shadowOf(page.webView).setCanGoBack(true);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing()); // paid: BACK leaves the page, not its history
    }

    /** A page on another host gets no stored config value and no session; the app's own page still does. */
    @Test
    public void otherHostGetsNoStoredValueNorUserInfo() throws Exception {
        WebPayActivity page = open();
        KwJavaScriptInterfaceEx js = (KwJavaScriptInterfaceEx) shadowOf(page.webView).getJavascriptInterface("KuwoInterface");
        // Stored under an empty section, the same section that control_get_appconfig asks for
        // below.
        ConfigFacade.setString("", "login_sid", "sid42", false);
        // The host check reads the web view's current URL, so each call is preceded by loading the
        // page it should act for.
        page.webView.loadUrl("http://other.example/");
        js.jsCallNative("{\"action\":\"data_getkeyvalue\",\"key\":\"login_sid\"}");
        assertFalse(shadowOf(page.webView).getLastLoadedUrl().contains("sid42"));
        page.webView.loadUrl("http://other.example/");
        js.jsCallNative("{\"action\":\"pay_getuesrinfo\",\"callback\":\"onUser\"}");
        // No javascript: answer at all, so the last loaded URL is still the other host's page.
        assertEquals("http://other.example/", shadowOf(page.webView).getLastLoadedUrl());
        js.jsCallNative("{\"action\":\"control_get_appconfig\",\"section\":\"\",\"key\":\"login_sid\",\"callback\":\"onConf\"}");
        assertFalse(shadowOf(page.webView).getLastLoadedUrl().contains("sid42"));

        // Back on the app's own pay URL, the same key is answered with the stored value.
        page.webView.loadUrl(AppConfig.CAR_PAY_URL + "uid=0");
        js.jsCallNative("{\"action\":\"data_getkeyvalue\",\"key\":\"login_sid\"}");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("\"value\":\"sid42\""));
        page.webView.loadUrl(AppConfig.CAR_PAY_URL + "uid=0");
        js.jsCallNative("{\"action\":\"pay_getuesrinfo\",\"callback\":\"onUser\"}");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:onUser("));
    }

    /** Only the key/value actions store values: a call without an action writes no preference. */
    @Test
    public void jsCallWithoutActionStoresNothing() throws Exception {
        WebPayActivity page = open();
        KwJavaScriptInterfaceEx js = (KwJavaScriptInterfaceEx) shadowOf(page.webView).getJavascriptInterface("KuwoInterface");
        String before = shadowOf(page.webView).getLastLoadedUrl();
        // No action field, only a key and a value: the handler sends nothing back, and the
        // assertion below shows nothing was stored under that key.
        js.jsCallNative("{\"key\":\"\",\"value\":\"x\"}");
        assertEquals(before, shadowOf(page.webView).getLastLoadedUrl());
        assertNull(PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "", null));
    }

    static WebPayActivity open() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        // The activity takes the page to load from key_url, as the assertion in this method
        // confirms.
        Intent intent = new Intent().putExtra("key_url", AppConfig.CAR_PAY_URL + "uid=0").putExtra("key_title", "车载VIP");
        WebPayActivity page = (WebPayActivity) AppHost.start(WebPayActivity.class, intent);
        assertEquals(AppConfig.CAR_PAY_URL + "uid=0", shadowOf(page.webView).getLastLoadedUrl());
        return page;
    }
}
