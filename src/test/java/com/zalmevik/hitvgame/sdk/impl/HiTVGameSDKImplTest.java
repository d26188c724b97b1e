/*
 * Drives the game SDK through its public calls. The vendor's apps exist only as installed package
 * records, and their replies arrive as activity results. initSdk resets the SDK's global login
 * state and initialises it with a key and secret. logIn runs the sign-on round trip that the pay
 * tests build on. sdkScreenRequest starts the SDKActivity the SDK asked for and returns the
 * request that screen sent. Every callback appends to one events buffer, and each test compares
 * the whole buffer, so both the order and the exact text of the callbacks are checked.
 */
package com.zalmevik.hitvgame.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.priterel.kuwo.testing.AppHost;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitvgame.sdk.HiTVGameSDK;
import com.zalmevik.hitvgame.sdk.activity.SDKActivity;
import com.zalmevik.hitvgame.sdk.callback.GameCallBack;
import com.zalmevik.hitvgame.sdk.callback.GameCommonCallBack;
import com.zalmevik.hitvgame.sdk.callback.GameQueryOderCallBack;
import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.receiver.AccountReceiver;
import com.zalmevik.hitvganme.sdk.net.PaymentDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

/**
 * Example of use of the TV game SDK, which nothing in the app calls: init, login through the vendor's
 * account app (its account service is the stand-in, signed in by the test), pay through the vendor's
 * pay app, and the order query through PaymentDao (unpaid unless the test marks an order paid).
 */
@RunWith(RobolectricTestRunner.class)
public class HiTVGameSDKImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared log of callback results; each entry ends with ';'.
     */
    private final StringBuilder events = new StringBuilder();
    private final GameCallBack callBack = new GameCallBack() {
        @Override
        public void onSuccess(Bundle info) {
            // Success logs the Token from the info bundle; failure logs its text and code.
            events.append("success ").append(info.getString("Token")).append(';');
        }

        @Override
        public void onFailure(String errorInfo, int errorCode) {
            events.append(errorInfo).append(' ').append(errorCode).append(';');
        }
    };

    @Before
    public void initSdk() throws Exception {
        AppHost.setUp(); // the app's own services, which its Application binds
        // Global holds static fields. Clearing the login state and reply before init keeps one
        // test's login from carrying into the next. The key passed to init must show up in the
        // sign-on request.
        Global.loginState = 0;
        Global.signonReplyInfo = null;
        ((HiTVGameSDKImpl) HiTVGameSDK.getInstance()).init(app, "game-key", "game-secret");
        // The account app must be installed for the login to go through it.
        install(Global.hiCloudPackage);
    }

    private void install(String packageName) {
        // A bare record carrying only the package name is enough for the package to count as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts the SDK screen that the SDK asked for, and returns the request it sent to the vendor's app. */
    private Intent sdkScreenRequest(Activity[] screen) throws Exception {
        // The SDK starts SDKActivity from the application; its class is asserted before the screen
        // is built from that intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), next.getComponent().getClassName());
        // The one-element array hands the screen back to the caller, which needs it to deliver the
        // result later.
        screen[0] = AppHost.start(SDKActivity.class, next);
        // Returns the intent the screen started for a result, which the vendor's app would answer.
        return shadowOf(screen[0]).getNextStartedActivityForResult().intent;
    }

    private void logIn() throws Exception {
        // The callback is set before login so the login's success reaches events.
        HiTVGameSDK.getInstance().setCallBack(callBack);
        Activity[] screen = new Activity[1];
        Intent signon = sdkScreenRequest(screen);
        assertEquals("com.zalmevik.hitv.hicloud.account.SIGNON", signon.getAction());
        assertEquals(Global.hiCloudPackage, signon.getPackage()); // the key and secret go to the account app alone
        assertEquals("game-key", signon.getStringExtra("AppKey"));
        SignonReplyInfo account = new SignonReplyInfo();
        account.token = "tok-1";
        // The service's sign-on info is set and the change broadcast before the result, so the SDK
        // finds token tok-1 when the OK result arrives.
        Global.hiCloudAccountService.signonInfo = account; // the account app signs the user in
        app.sendBroadcast(new Intent(AccountReceiver.ACTION_ACCOUNT_CHANGED));
        AppHost.run(500);
        // RESULT_OK back to the SDK screen completes the login and fires the success callback.
        shadowOf(screen[0]).receiveResult(signon, Activity.RESULT_OK, null);
    }

    @Test
    public void loginSignsOnThroughTheAccountApp() throws Exception {
        logIn();
        assertEquals("success tok-1;", events.toString());
    }

    @Test
    public void payNeedsALoginAndHandsTheOrderToThePayApp() throws Exception {
        Intent order = new Intent().putExtra("tradeNum", "G-1");
        HiTVGameSDK.getInstance().dispatchIntent(order, callBack);
        // Without a login, the order gets a toast and nothing is started.
        assertEquals("Please login first!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        logIn();
        // Drops the login's success entry so only the pay outcome is compared.
        events.setLength(0);
        install(Global.paymentPackage);
        HiTVGameSDK.getInstance().dispatchIntent(order, callBack);
        Activity[] screen = new Activity[1];
        Intent pay = sdkScreenRequest(screen);
        assertEquals("com.zalmevik.hitv.payment.QC", pay.getAction());
        assertEquals("G-1", pay.getStringExtra("tradeNum"));
        // A cancelled result from the pay app reports payCancel with code 0.
        shadowOf(screen[0]).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals("payCancel 0;", events.toString());
    }

    @Test
    public void payWithoutThePayAppOpensTheMarketOnceAndPaysOnceItIsInstalled() throws Exception {
        logIn();
        // Clears the starts left by login so the next queued intent is the SDK screen.
        shadowOf(app).clearNextStartedActivities();
        HiTVGameSDK.getInstance().dispatchIntent(new Intent().putExtra("tradeNum", "G-2"), callBack);
        // setup creates, starts and resumes the screen, which then looks for the pay app.
        ActivityController<SDKActivity> screen = Robolectric.buildActivity(SDKActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("market://details?id=" + Global.paymentPackage, shadowOf(app).getNextStartedActivity().getDataString());
        // Resuming again while the pay app is still missing starts nothing, so the market opens
        // once.
        screen.pause().resume(); // back from the market page without the pay app
        assertNull(shadowOf(app).getNextStartedActivity());
        install(Global.paymentPackage);
        // After the install, the next resume hands the order to the pay app for a result.
        screen.pause().resume();
        assertEquals("com.zalmevik.hitv.payment.QC", shadowOf(screen.get()).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void orderQueryTellsUnpaidPaidAndTooFrequentPolls() throws Exception {
        // Each callback logs a label and the order numbers; closed omits the product code.
        GameQueryOderCallBack query = new GameQueryOderCallBack() {
            @Override
            public void onOrderPaid(String productCode, String orderNo) {
                events.append("paid ").append(productCode).append(' ').append(orderNo).append(';');
            }

            @Override
            public void onOrderRefunded(String productCode, String orderNo) {
                events.append("refunded ").append(productCode).append(' ').append(orderNo).append(';');
            }

            @Override
            public void onOrderClosed(String productCode, String orderNo) {
                events.append("closed ").append(orderNo).append(';');
            }

            @Override
            public void onOrderPending(String productCode, String orderNo) {
                events.append("pending ").append(productCode).append(' ').append(orderNo).append(';');
            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {
                events.append("failure ").append(errorCode).append(';');
            }
        };
        HiTVGameSDKImpl sdk = (HiTVGameSDKImpl) HiTVGameSDK.getInstance();
        HashMap<String, String> unpaid = new HashMap<String, String>();
        unpaid.put("tradeNum", "Q-1");
        sdk.queryOrder(unpaid, query);
        AppHost.run(300);
        // A second query for Q-1, 300 ms after the first, is answered as pending because it is too
        // frequent.
        sdk.queryOrder(unpaid, query);
        AppHost.run(300);
        // Marks Q-2 paid in PaymentDao, so its query is reported paid, though it comes only 300 ms
        // after the last one.
        PaymentDao.getInstance().markPaid("Q-2");
        HashMap<String, String> paid = new HashMap<String, String>();
        paid.put("tradeNum", "Q-2");
        sdk.queryOrder(paid, query);
        AppHost.run(300);
        assertEquals("pending pay wailt Q-1;pending  OrderQurey too Frequently Q-1;paid pay success Q-2;", events.toString());
    }

    @Test
    public void payLinksAndOrderResetsKeepOrdersUnpaid() throws Exception {
        // onCommonResult logs only the code, while onCommonError logs the code and its text, so
        // the expected string shows which callback each call reached.
        GameCommonCallBack common = new GameCommonCallBack() {
            @Override
            public void onCommonResult(String info, int code) {
                events.append(code).append(';');
            }

            @Override
            public void onCommonError(String info, int code) {
                events.append(code).append(' ').append(info).append(';');
            }
        };
        HiTVGameSDKImpl sdk = (HiTVGameSDKImpl) HiTVGameSDK.getInstance();
        // Empty parameters, so the second map has no Json entry.
        sdk.getPayUrl(new HashMap<String, String>(), new HashMap<String, String>(), common);
        AppHost.run(300);
        // Json naming trade R-1 asks for a pay link.
        sdk.getPayUrl(new HashMap<String, String>(), Collections.singletonMap("Json", "{\"tradeNum\":\"R-1\"}"), common);
        AppHost.run(300);
        HashMap<String, String> reset = new HashMap<String, String>();
        reset.put("tradeNum", "R-1");
        sdk.resetPayState(reset, common);
        AppHost.run(300);
        // Adds the status change to the same reset map.
        reset.put("orderStatusNeed2Change", "3");
        sdk.resetPayState(reset, common);
        AppHost.run(300);
        // no Json: 10002; the billing stand-in issues no link: 10005; a reset: 10000; a reset to paid: refused, 10005
        assertEquals("10002;10005;10000 reset success;10005;", events.toString());
    }
}
