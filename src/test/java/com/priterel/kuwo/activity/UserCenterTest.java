package com.priterel.kuwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.priterel.kuwo.R;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.zenrevik.mod.userinfo.UserInfoHelper;
import standin.Account;
import standin.StandIn;

/** The main screen's user button: the login screen while logged out, else the user centre, which logs out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** Starts the activity of this class that the given one started (skipping others it started before). */
    private static Activity open(Activity from, Class<? extends Activity> cls) {
        return AppHost.start(cls, AppHost.started(from, cls));
    }

    @Test
    public void userButtonLogsInShowsTheVipUserAndLogsOut() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        TabMainActivity main = (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
        main.findViewById(R.id.main_login_help).performClick();
        Activity centre = open(main, kwUserCenterActivity.class);
        assertTrue(centre.isFinishing()); // nobody logged in: it hands on to the login screen
        Activity login = open(centre, kwLoginActivity.class);
        AppHost.run(1500);
        StandIn.setPaid("300921", true);
        Account.confirmQr(Account.lastQrToken(), "300921");
        AppHost.run(4000);
        assertTrue(login.isFinishing());
        assertEquals(1, MyApplication.getInstance().getState()); // VIP state from the stand-in

        main.findViewById(R.id.main_login_help).performClick();
        centre = open(main, kwUserCenterActivity.class);
        List<String> texts = AppHost.visibleTexts(centre);
        assertTrue(texts.toString(), texts.contains("用户名：user300921"));
        assertTrue(texts.toString(), texts.contains("会员状态：电视会员"));
        centre.findViewById(R.id.tv_uc_logout).performClick();
        AppHost.run(2000);
        assertFalse(UserInfoHelper.isUserLogon());
        assertEquals("0", MyApplication.getInstance().getAppUserId());
        assertEquals(0, MyApplication.getInstance().getState());
        assertEquals("未登录", centre.getSharedPreferences("userinfo", 0).getString("username", ""));
        assertTrue(centre.isFinishing());
        StandIn.setPaid("300921", false);
    }
}
