/*
 * Checks KPayActivity's flow for a 5.1 song. The test logs in with login(), opens the pay screen
 * with sid and type, waits for the QR image, lets the order be polled while unpaid, then marks the
 * user paid on the server with StandIn.setPaid. It then waits for the screen to open
 * SongPlayActivity for the same sid. Other tests reuse login().
 */
package com.priterel.kuwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterel.kuwo.R;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.userinfo.login.BaseScanQrCodeMgr;
import standin.Account;
import standin.StandIn;

/** A 5.1 song sends a free user to the pay screen: products, a QR code, unpaid until the order is paid, then TV VIP and the song. */
@RunWith(RobolectricTestRunner.class)
public class KPayActivityTest {
    @Test
    public void payScreenShowsQrStaysUnpaidAndTurnsTvVipWhenPaid() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        String uid = login();
        Activity pay = AppHost.start(KPayActivity.class, new Intent().putExtra("sid", "1018").putExtra("type", "51voice"));
        // Up to 50 steps of 200 ms, 10 s in all, ending as soon as the QR drawable is set.
        for (int t = 0; t < 50 && ((ImageView) pay.findViewById(R.id.iv_pay_qrcode)).getDrawable() == null; t++) {
            AppHost.run(200);
        }
        assertTrue(AppHost.visibleTexts(pay).toString(), AppHost.visibleTexts(pay).containsAll(Arrays.asList("1个月 ¥15.00", "3个月 ¥40.00", "请用手机扫码支付")));
        AppHost.run(7000); // the order is polled and stays unpaid
        assertEquals("请用手机扫码支付", ((TextView) pay.findViewById(R.id.tv_pay_state)).getText().toString());
        // Nothing is started while the order is unpaid.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(UserInfoHelper.isTvVipUser());

        // Marks this uid paid on the server; the screen learns of it only through its polling.
        StandIn.setPaid(uid, true);
        Intent next = null;
        // Polls up to 10 s for the screen to start its next activity.
        for (int t = 0; t < 50 && next == null; t++) {
            AppHost.run(200);
            next = shadowOf(pay).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SongPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1018", next.getStringExtra("sid"));
        // State 1 after payment, where LoginTest sees 0 for an unpaid user.
        assertEquals(1, MyApplication.getInstance().getState());
        assertTrue(UserInfoHelper.isTvVipUser());
    }

    /** Signs in by QR code through the SDK, as the login screen does (the stand-in plays the phone); returns the uid. */
    public static String login() throws Exception {
        // getQrCodeImage makes the server issue a token, and confirmQr accepts it as the phone
        // would. checkResult then asks for the login result.
        BaseScanQrCodeMgr.getInstance().getQrCodeImage();
        Account.confirmQr(Account.lastQrToken(), "");
        BaseScanQrCodeMgr.getInstance().checkResult();
        // Waits up to 5 s until both a non-zero uid and the logged-on flag are set, because either
        // can arrive before the other.
        for (int t = 0; t < 50 && (UserInfoHelper.getUserInfo().getUid() == 0 || !UserInfoHelper.isUserLogon()); t++) {
            AppHost.run(100);
        }
        assertTrue(UserInfoHelper.isUserLogon());
        assertTrue(UserInfoHelper.getUserInfo().getUid() != 0);
        return String.valueOf(UserInfoHelper.getUserInfo().getUid());
    }
}
