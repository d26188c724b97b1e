package com.priterel.kuwo.testing;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.MultiProcessSp;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import standin.StandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the Android host does: the stand-in server, the launcher activity, the activities it starts. */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the stand-in server of stubs/ in this JVM (the hosts file of the JVM settings points the code's hosts at it). */
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The host of a TV box: driven by a remote (no touch mode), connected by Wi-Fi, and the app's services answer bindService. */
    public static void setUp() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // the setting that points the anti-stealing TCP fallback at the stand-in on this machine
        ConfigFacade.setString("appconfig", "kwudpdnsserver", System.getProperty("standin.tcp.bind", "127.0.0.2"), false);
        bindServices();
    }

    /** The binder of each service created in this JVM. */
    static final Map<Class<?>, IBinder> BINDERS = new HashMap<>();

    /**
     * Has the app's services answer bindService as the Android host does (Robolectric creates no service
     * by itself): each service of the manifest is created once and hands its binder to whoever binds it.
     */
    public static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (int i = info.services.length - 1; i >= 0; i--) {
            Class<? extends Service> cls = Class.forName(info.services[i].name).asSubclass(Service.class);
            Intent intent = new Intent(app, cls);
            IBinder binder = BINDERS.get(cls);
            if (binder == null) { // a service lives as long as its process: the JVM, which keeps the statics it sets up
                Service service = Robolectric.buildService(cls, intent).get();
                service.onCreate(); // by hand: the controller's create() would run the looper before the binders are known
                binder = service.onBind(intent);
                BINDERS.put(cls, binder);
            }
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        }
    }

    /** The test's own VIN: the licence check stays in force and passes for it. */
    public static void vin() {
        MultiProcessSp.setStringPref("appconfig", "kuwo_vincode", "TESTVIN0001", true);
        DeviceUtils2.initVinCode();
    }

    /**
     * A box that may play: the test's own VIN (the licence check stays in force), mounted storage with room, and a
     * player that knows the stand-in's files as this long.
     */
    public static void playable(int millis) throws Exception {
        vin();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        PathUtil.getPath(7);
        ShadowStatFs.registerStats(PathUtil.rootPath, 1000000, 900000, 900000);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(millis, 0));
        run(1000);
    }

    /** Lets the main looper and the app's own threads run for about the given time (virtual clock and real time alike). */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity that the manifest names as launcher, as the home screen does. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        return start(Class.forName(name).asSubclass(Activity.class), main);
    }

    public static Activity start(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** Logs the user out after a test and lets the list manager reload the logged-out lists. */
    public static void logOut() throws Exception {
        UserInfoHelper.logout();
        run(1500);
    }

    /** Lets the app run until the condition holds, 10 s at most, and asserts it. */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The intent of the given screen among those the activity (or the app) started. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !cls.getName().equals(next.getComponent().getClassName()));
        assertNotNull(cls.getSimpleName() + " not started", next);
        return next;
    }

    /** Waits up to the given time for the activity to start another one, and starts that one. */
    public static Activity follow(Activity from, long millis) throws Exception {
        for (long t = 0; t < millis; t += 200) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
            run(200);
        }
        return null;
    }

    /** The texts that a person sees on the activity's screen, in view order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
