/*
 * Runs the pay SDK's QR flow inside Robolectric. Each test boots the app through AppHost. pay()
 * submits one fixed order through FunSdkHelper, picks out the BaseActivity intent the SDK started,
 * starts that activity and returns the PayQrFragment it shows. Tests then compare the events
 * string, which the callbacks fill in call order, and inspect the fragment, its activity and its
 * dialogs. The last test skips FunSdkHelper: it builds the pay activity from an intent and
 * recreates it.
 */
package com.obrilor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obrilor.sdk.R;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.internal.task.SdkSession;
import com.obrilor.sdk.internal.ui.AgreementDialog;
import com.obrilor.sdk.internal.ui.BaseActivity;
import com.obrilor.sdk.internal.ui.ExitConfirmDialog;
import com.obrilor.sdk.internal.ui.PayQrFragment;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The QR pay SDK as the app joins it: TabMainActivity starts it with its funInitCallback; the pay server
 * (the stand-in) refuses this app a key, and takes an order that stays unpaid.
 * {@link #payShowsTheQrCodeOfTheUnpaidOrder} is also the example of use of pay(), which nothing in the app calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunSdkHelperTest {

    /**
     * Each callback appends a tag ending in ';', so a test can check the whole sequence with one
     * string compare, e.g. "success;" or "code 0;". JUnit makes a new test-class instance per
     * test, so the buffer starts empty in each test.
     */
    private final StringBuilder events = new StringBuilder();

    /**
     * setActive(true) comes before launch so the first test can show that SDK init turned it back
     * to false. follow waits up to 9000 ms for the next screen, and run(3000) gives the SDK init
     * time to finish.
     */
    private void startApp() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        MyApplication.getInstance().setActive(true);
        AppHost.follow(AppHost.launch(), 9000);
        AppHost.run(3000);
    }

    private PayQrFragment pay() throws Exception {
        // The second argument is the order code that the fragment's payOrder.getAppOrderCode()
        // returns, and that the QR URL must end with.
        PayOrderData order = new PayOrderData("u1", "order-1", 1, "15.00", "VIP", "vip30", 1, 2, null, null);
        FunSdkHelper.getInstance().pay(order, new IFunPayOrderCallback() {
            @Override
            public void onSuccess(String message) {
                events.append("success;");
            }

            @Override
            public void onError(int code, String message) {
                events.append("error ").append(code).append(';');
            }

            @Override
            public void onErrorCode(int code) {
                events.append("code ").append(code).append(';');
            }
        });
        // Every intent that pay() starts is queued on the application's shadow. The loop drops the
        // other intents until it reaches BaseActivity's. If none is queued, next turns null and
        // the test fails with an exception.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!BaseActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The shadow only records the intent, so the activity has to be started here. The 3000 ms
        // run lets the fragment load the order and draw its QR code.
        BaseActivity activity = (BaseActivity) AppHost.start(BaseActivity.class, next);
        AppHost.run(3000);
        return (PayQrFragment) activity.currentFragment;
    }

    @Test
    public void theAppStartInitsTheSdkAndTheRefusedKeyMarksTheAppInactive() throws Exception {
        startApp();
        // The flag was set true in startApp, so false here shows that the init callback cleared it
        // once the key was refused, while the SDK still kept a context.
        assertFalse(MyApplication.getInstance().active);
        assertNull(SdkSession.getInstance().appKey);
        assertNotNull(SdkSession.getInstance().context);
    }

    @Test
    public void payShowsTheQrCodeOfTheUnpaidOrder() throws Exception {
        startApp();
        PayQrFragment fragment = pay();
        // Exactly one onSuccess call and no error or code callback before the QR screen is shown.
        assertEquals("success;", events.toString());
        assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.qrcode_content_layout).getVisibility());
        Bitmap qr = ((BitmapDrawable) fragment.qrImageView.getDrawable()).getBitmap();
        // getPixels fills a row-major ARGB array of width*height ints, the layout
        // RGBLuminanceSource takes. HybridBinarizer turns it black and white, and decode throws if
        // no QR code is found, which fails the test.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        String payUrl = new QRCodeReader().decode(image).getText();
        assertTrue(payUrl, payUrl.endsWith("appOrderCode=order-1"));
        // Fetches the page the code points to from the local server; try-with-resources closes the
        // stream.
        try (InputStream page = new URL(payUrl).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("未支付"));
        }
        // An unpaid order leaves the pay screen open.
        assertFalse(fragment.getActivity().isFinishing());
    }

    @Test
    public void backAsksToLeaveAndLeavingEndsThePayScreenWithCodeZero() throws Exception {
        startApp();
        PayQrFragment fragment = pay();
        // Clears the "success;" entry so that only the callbacks caused by leaving are compared.
        events.setLength(0);
        // A back key-down only opens the confirm dialog; the activity must still be running while
        // the dialog shows.
        fragment.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitConfirmDialog dialog = (ExitConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !fragment.getActivity().isFinishing());
        // Confirming finishes the activity and reports onErrorCode(0), with no other callback.
        dialog.confirmButton.performClick();
        assertTrue(fragment.getActivity().isFinishing());
        assertEquals("code 0;", events.toString());
    }

    @Test
    public void menuShowsTheAgreementAndAReportedPaymentClosesThePayScreen() throws Exception {
        startApp();
        PayQrFragment fragment = pay();
        // The menu key opens the agreement dialog over the pay screen.
        fragment.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AgreementDialog agreement = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.agreementView.getText().toString().startsWith("付费服务协议"));
        // The payment report comes from outside the screen, through the helper singleton. The 200
        // ms run lets any work it posts close the activity.
        FunSdkHelper.getInstance().reportPaymentStatus(true);
        AppHost.run(200);
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void aRecreatedPayScreenShowsOnePayFragmentOfTheOrder() throws Exception {
        startApp();
        // The same order as pay(), given directly in the "data" extra with op "pay", so the screen
        // is built without FunSdkHelper.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("isAccountPay", true).putExtra("op", "pay")
                .putExtra("data", new PayOrderData("u1", "order-1", 1, "15.00", "VIP", "vip30", 1, 2, null, null));
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        AppHost.run(3000);
        // recreate() destroys the activity and builds a new one from the saved state. A fragment
        // added again on top of the restored one would make the count 2.
        BaseActivity activity = controller.recreate().get();
        AppHost.run(3000);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertSame(activity.getSupportFragmentManager().getFragments().get(0), activity.currentFragment);
        assertEquals("order-1", ((PayQrFragment) activity.currentFragment).payOrder.getAppOrderCode());
    }
}
