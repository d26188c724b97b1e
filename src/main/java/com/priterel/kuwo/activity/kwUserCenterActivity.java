/*
 * User center screen that reads the logged-in user from the app and from the userinfo preferences.
 * onCreate sends a logged-out user to the login screen; otherwise it binds the views and the
 * logout and collections buttons and attaches an observer to user info messages. onResume
 * refreshes the name, VIP state and end date each time the screen shows. The observer reacts to
 * the logout that the button starts, and it is detached in onDestroy.
 */
package com.priterel.kuwo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.priterel.kuwo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.mgr.VipMgrHolder;

/**
 * 个人中心 (from the main screen's user button): the user's name, VIP state (0 none, 1 TV VIP, 2
 * other VIP) with its end date, the collections screen, and log out. A logged-out user is sent to the login screen.
 */
public class kwUserCenterActivity extends BaseActivity {
    /**
     * These stay null when onCreate redirected to login, which onResume checks.
     */
    public TextView nameText, vipText, deadlineText, logoutButton;

    /** Logging out resets the app's user as a failed login does on the main screen. */
    public IUserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int type) {
            // Runs when the logout message arrives, whether success is true or not.
            MyApplication.getInstance().forgetUser();
            Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinTheme();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // App user id "0" marks that no user is logged in; the return skips the layout, so the
        // view fields stay null.
        if (MyApplication.getInstance().getAppUserId().equals("0")) {
            startActivity(new Intent(this, kwLoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_user_center);
        getActivityStack().addActivity(this);
        nameText = (TextView) findViewById(R.id.tv_uc_name);
        vipText = (TextView) findViewById(R.id.tv_uc_vip);
        deadlineText = (TextView) findViewById(R.id.tv_uc_deadline);
        logoutButton = (TextView) findViewById(R.id.tv_uc_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of the logout comes back through userInfoObserver, not here.
                UserInfoHelper.logout();
            }
        });
        findViewById(R.id.tv_uc_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(kwUserCenterActivity.this, MyCollectActivity.class));
            }
        });
        logoutButton.requestFocus();
        // Pairs with the detach in onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the redirect in onCreate no views were bound, so there is nothing to refresh.
        if (nameText == null) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("userinfo", MODE_PRIVATE);
        int state = MyApplication.getInstance().getState();
        nameText.setText(getString(R.string.uc_name, prefs.getString("username", "")));
        // state indexes uc_vip_states directly, so the array needs an entry for each state value
        // (0 to 2 in the class comment).
        vipText.setText(getString(R.string.uc_vip, getResources().getStringArray(R.array.uc_vip_states)[state]));
        long endDate = endDate(prefs);
        // The date line shows only for a VIP with a known end date; its text is still set while it
        // is hidden.
        deadlineText.setVisibility(state != 0 && endDate > 0 ? View.VISIBLE : View.GONE);
        deadlineText.setText(getString(R.string.uc_deadline,
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(endDate))));
    }

    /** The latest end date of the user's valid memberships, else the saved deadline. */
    public long endDate(SharedPreferences prefs) {
        // For example, valid memberships ending at 100 and 300 and an invalid one ending at 500
        // give 300.
        long endDate = 0L;
        List<VipUserInfo> list = VipMgrHolder.getInstance().getVipList();
        if (list != null) {
            for (VipUserInfo vip : list) {
                if (vip.isValid() && vip.mEndDate > endDate) {
                    endDate = vip.mEndDate;
                }
            }
        }
        // The saved deadline is used only when no valid membership gave a date; a missing or
        // non-numeric value gives 0.
        if (endDate == 0L) {
            try {
                endDate = Long.parseLong(prefs.getString("deadline", "0"));
            } catch (NumberFormatException e) {
                endDate = 0L;
            }
        }
        return endDate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        getActivityStack().removeActivity(this);
    }
}
