/*
 * Gives each screen a static ActivityStack that subclasses add themselves to and remove themselves
 * from, an EventBus registration kept from onCreate to onDestroy, and a skin theme read from
 * shared preferences. EventBus's register throws for a class with no @Subscribe method, and the
 * empty MsgEvent handler lets every subclass register; subclasses may override it to handle events
 * on the main thread.
 */
package com.priterel.kuwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.priterel.kuwo.R;
import com.priterel.kuwo.model.MsgEvent;
import com.priterel.kuwo.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps the stack of open activities and receives EventBus events
 * while the activity exists.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Being static, one stack is shared by all screens for the life of the process, and it keeps
     * strong references to them until removeActivity is called.
     */
    public static final ActivityStack activityStack = new ActivityStack();

    public static ActivityStack getActivityStack() {
        return activityStack;
    }

    /** Sets the skin chosen in SetSkinActivity ("bkgcolor" 0, 1 or 2); called before super.onCreate to take effect. */
    public void setSkinTheme() {
        // The cast expects getData to return an Integer for the int default 0; a stored value
        // other than 0, 1 or 2 leaves the manifest theme in place.
        int defstyle = (int) SharedPreferencesUtil.getData("bkgcolor", 0);
        if (defstyle == 0) {
            setTheme(R.style.AppTheme);
        } else if (defstyle == 1) {
            setTheme(R.style.BlackTheme);
        } else if (defstyle == 2) {
            setTheme(R.style.GreenTheme);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onBackKeyPressed() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent event) {
    }

    public static class ActivityStack {
        public final List<Activity> activities = new ArrayList<>();

        public void addActivity(Activity activity) {
            activities.add(activity);
        }

        public void removeActivity(Activity activity) {
            activities.remove(activity);
        }
    }
}
