/*
 * Reports app-level foreground and background changes by counting started activities across the
 * whole Application. register stores a listener and installs the lifecycle callbacks;
 * onActivityStarted raises the count and onActivityStopped lowers it. For example: A starts (count
 * 1, foreground event), then B starts (2), then A stops (1, no event), then B stops (0, background
 * event).
 */
package com.priterel.kuwo.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppFrontBackHelper {

    public AppFrontBackHelper.OnAppStatusListener listener;
    /**
     * Only the started and stopped hooks do anything. The count lives inside this callbacks
     * object, so it reflects only the starts and stops seen after register.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {

        public int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1) {    // STARTED的activity个数从0变为1，说明APP切换到前台
                if (listener != null) {
                    listener.onAppForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {        // STARTED的activity个数从1变为0，说明APP切换到后台
                if (listener != null) {
                    listener.onAppBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Each call replaces the listener. A null listener is allowed and simply suppresses the
     * events.
     */
    public void register(Application application, AppFrontBackHelper.OnAppStatusListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface OnAppStatusListener {
        void onAppForeground();  // 切换到前台

        void onAppBackground();  // 退到后台
    }
}
