/*
 * Application subclass that stores itself in a static field when constructed, so the static
 * accessors work anywhere, and on creation hands setup to a delegate built over either itself or a
 * wrapped Application. Static fields hold a main-thread Handler, the id of the thread that loaded
 * the class, an exit flag and the startup timestamp. updateCarVinCode re-reads the VIN and, only
 * in the main process, sends startup and install log events and saves the device id. exitApp
 * broadcasts a prepare-exit message to app observers asynchronously.
 */
package cn.zenrevik.application;

import android.app.Application;
import android.app.Notification;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.open.KwLogMgr;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.app.AppDelegate;
import cn.zenrevik.unkeep.vip.charge.PartnerChecker;

/**
 * App,项目任何环境都初始化好的，可以直接使用，初始化以外的业务不要在本类里做。
 */
public class App extends Application {
    public static final boolean IS_DEBUG = false;
    public static App app;
    /**
     * Built once when the class is initialized, on whichever thread loads App; getMainHandler
     * always returns this same instance.
     */
    public static Handler mainThreadHandler = new Handler();
    /**
     * Captured once at class initialization, so it is the id of the loading thread, not of the
     * thread that calls the getter.
     */
    public static long mainThreadID = Thread.currentThread().getId();
    public static volatile boolean isExiting = false;
    /**
     * Holds the wall-clock millis taken at the start of onCreate; stays 0 until onCreate runs.
     */
    public static long startTime = 0;
    /**
     * Optional wrapped Application; it is null when the no-argument constructor is used.
     */
    public Application application;

    public App() {
        // Each construction overwrites the static reference, so the most recently constructed App
        // is the one getInstance returns.
        app = this;
    }

    /**
     * @param application 用于兼容，如果外部不需要兼容，直接传null
     */
    public App(Application application) {
        app = this;
        this.application = application;
    }

    public String getMainProcessName() {
        return null;
    }

    public boolean isDebugServer() {
        return false;
    }

    public String getCarVinCode() {
        return null;
    }

    /**
     * Checks the VIN held by the device utility directly, not getCarVinCode, so overriding that
     * getter does not change this result.
     */
    public boolean isSetCarVinCode() {
        if (!TextUtils.isEmpty(DeviceUtils2.getVinCode())) {
            return true;
        }
        return false;
    }

    public Notification getNotification() {
        return null;
    }

    public static App getInstance() {
        return app;
    }


    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    public static long getMainThreadID() {
        return mainThreadID;
    }

    public static boolean isExiting() {
        return isExiting;
    }

    public static long getStartTime() {
        return startTime;
    }


    /**
     * add instance to get real application
     *
     * @return Application
     */
    public static Application getApplication() {
        // Falls back to the App itself when nothing was wrapped; if no App has been constructed
        // yet, app is null and this throws NullPointerException.
        if (app.application == null) {
            return app;
        }

        return app.application;
    }

    /**
     * 绑定appId
     */
    public void check(String appid) {
        PartnerChecker.getInstance().bindAppId(appid);
    }

    /**
     * 是否捕获异常
     */
    public boolean isCatchException() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        startTime = start;
        // The delegate gets the wrapped Application when one was passed in, otherwise this App,
        // matching what getApplication returns.
        AppDelegate appDelegate = application == null ? new AppDelegate(this) : new AppDelegate(application);
        appDelegate.setup();
        long end = System.currentTimeMillis();
        long timeSpend = end - start;
        // Logging is switched on or off only after setup, so messages logged during setup follow
        // the earlier logger state; the timing below covers only the delegate setup.
        KuwoLog.setEnabled(LogUtils.isShowLog());
        LogUtils.log("App", "onCreate", "spend time :" + timeSpend + "ms");
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // 通知关闭消息
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
            // The notification is asynchronous, so exitApp returns before any observer has run.
            @Override
            public void call() {
                ob.IAppObserver_PrepareExitApp();
            }
        });
    }

    public void updateCarVinCode() {
        // Re-reads the VIN first so the emptiness check below sees the fresh value.
        DeviceUtils2.initVinCode();
        if (!TextUtils.isEmpty(DeviceUtils2.getVinCode())) {
            if (ProcessUtils.isInMainProcess(getApplication())) {
                KwLogMgr.sendAppStart();
                // The install event is sent only when the VIN is present, we are in the main
                // process, and the device is flagged as new.
                if (DeviceUtils2.getNewDevice()) {
                    KwLogMgr.sendNewInstall();
                }
            }
        }

        // The device id is saved whether or not a VIN was found, but again only from the main
        // process.
        String deviceId = DeviceUtils2.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            if (ProcessUtils.isInMainProcess(getApplication())) {
                DeviceUtils2.saveDeviceId(deviceId);
            }
        }

    }

}
