/*
 * Exercises kwLoginActivity. openLogin builds the screen with an optional "target" extra and keeps
 * its controller in screen, so that @After can pause and stop it before logging out. The QR test
 * expires the shown token and expects a new one. The phone test types on the on-screen pad through
 * type(). The last test clears the in-memory user and relaunches to check the saved session.
 */
package com.priterel.kuwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.priterel.kuwo.R;
import com.priterel.kuwo.testing.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;
import standin.Account;

/** The login screen: QR login (and a new code when one expires), phone login, and auto-login at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Controller of the screen opened by the running test; openLogin sets it and logOut uses it.
     */
    private static ActivityController<kwLoginActivity> screen;

    private static kwLoginActivity openLogin(String target) throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        screen = Robolectric.buildActivity(kwLoginActivity.class, new Intent().putExtra("target", target)).setup();
        AppHost.run(1500);
        return screen.get();
    }

    /** The screen stops as it does when left, so its QR polling ends before the next test's code. */
    @After
    public void logOut() throws Exception {
        // pause then stop, the order in which Android leaves a screen.
        screen.pause().stop();
        AppHost.logOut();
    }

    /** Presses the on-screen keys with these labels. */
    private static void type(kwLoginActivity login, String... labels) {
        RecyclerView pad = (RecyclerView) login.findViewById(R.id.kw_key_id);
        for (String label : labels) {
            // Scans every key for each label, so each key whose label matches is clicked. The view
            // holder lookup works only for keys laid out on screen.
            for (int i = 0; i < login.keys.length; i++) {
                if (login.keys[i].equals(label)) {
                    ((kwLoginActivity.KWKeyAdapter.ViewHolder_Key) pad.findViewHolderForAdapterPosition(i)).keyRoot.performClick();
                }
            }
        }
    }

    private static String[] digits(String s) {
        // (?!^) matches every position except the start, so "1234" splits into "1", "2", "3", "4".
        return s.split("(?!^)");
    }

    @Test
    public void qrLoginShowsACodeRenewsItWhenExpiredAndLogsIn() throws Exception {
        kwLoginActivity login = openLogin(null);
        String first = Account.lastQrToken();
        assertNotNull(((ImageView) login.findViewById(R.id.iv_kwscan)).getDrawable());
        // After the token expires, 2500 ms lets the screen notice and fetch a new code, which must
        // differ from the first.
        Account.expireQr(first);
        AppHost.run(2500);
        String second = Account.lastQrToken();
        assertNotEquals(first, second);
        assertFalse(UserInfoHelper.isUserLogon());
        // confirmQr returns true when the server accepts the token and logs in uid 300911.
        assertTrue(Account.confirmQr(second, "300911"));
        AppHost.run(4000);
        assertTrue(UserInfoHelper.isUserLogon());
        assertEquals(300911, UserInfoHelper.getUserInfo().getUid());
        assertNotEquals("0", MyApplication.getInstance().getAppUserId()); // the backend user
        assertEquals(0, MyApplication.getInstance().getState()); // unpaid at the stand-in
        // The user name is saved in the "userinfo" preferences as "user" plus the uid.
        assertEquals("user300911", login.getSharedPreferences("userinfo", 0).getString("username", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginNeedsElevenDigitsAndTheRightCode() throws Exception {
        kwLoginActivity login = openLogin("skin");
        // Seven digits are too short for a number, so asking for a code issues none.
        type(login, digits("1380091"));
        login.findViewById(R.id.tv_testtest).performClick();
        AppHost.run(500);
        assertNull(Account.phoneCode("1380091"));
        // The pad keeps the typed digits, so adding "1234" makes the eleven-digit "13800911234",
        // and a code is issued for it.
        type(login, digits("1234"));
        login.findViewById(R.id.tv_testtest).performClick();
        AppHost.run(1500);
        String code = Account.phoneCode("13800911234");
        assertNotNull(code);
        // A code certain to be wrong: "000000", or "111111" when the real code happens to be
        // "000000".
        type(login, digits("000000".equals(code) ? "111111" : "000000"));
        // The last toast is saved so that a new toast after the failed login can be detected.
        CharSequence sent = ShadowToast.getTextOfLatestToast();
        login.findViewById(R.id.tv_plogin).performClick();
        AppHost.run(1500);
        assertFalse(UserInfoHelper.isUserLogon());
        assertNotEquals(sent, ShadowToast.getTextOfLatestToast()); // the failure is told
        assertFalse(login.isFinishing());
        // "清空" clears the wrong code; without it, the right digits would be appended to the wrong
        // ones.
        type(login, "清空");
        type(login, digits(code));
        login.findViewById(R.id.tv_plogin).performClick();
        AppHost.run(4000);
        assertTrue(UserInfoHelper.isUserLogon());
        assertEquals("13800911234", UserInfoHelper.getUserInfo().getPhone());
        assertNotEquals("0", MyApplication.getInstance().getAppUserId());
        // The target "skin" decides the screen opened after login.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetSkinActivity.class.getName(), next.getComponent().getClassName()); // the screen it was opened for
    }

    @Test
    public void appStartRestoresTheSavedSession() throws Exception {
        openLogin(null);
        Account.confirmQr(Account.lastQrToken(), "300912");
        AppHost.run(4000);
        assertTrue(UserInfoHelper.isUserLogon());
        UserInfoHelperProvider.getInstance().setUserInfo(null); // a new run of the app: only the saved session is left
        assertFalse(UserInfoHelper.isUserLogon());
        // The splash screen restores the user from the saved session within 2000 ms, before the
        // main screen shows the name.
        Activity splash = AppHost.launch();
        AppHost.run(2000);
        assertTrue(UserInfoHelper.isUserLogon());
        assertEquals(300912, UserInfoHelper.getUserInfo().getUid());
        TabMainActivity main = (TabMainActivity) AppHost.follow(splash, 9000);
        AppHost.run(1500);
        assertEquals("user300912", main.userNameText.getText().toString());
    }
}
