/*
 * Tracks the device's connectivity in static volatile fields that any thread can read. register
 * attaches the single receiver instance to connectivity-change broadcasts and fills the fields
 * once through updateNetworkInfo. Each later broadcast reruns updateNetworkInfo on a pool thread,
 * and observers on the app channel hear of it only when the connected or Wi-Fi flag changed.
 * isConnected calls register itself, so the first query also starts listening if init was never
 * called.
 */
package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

public class NetworkStateUtil extends BroadcastReceiver {
    /**
     * Boxed and without an initializer, so it is null until the first updateNetworkInfo;
     * getConnected can return that null, while isConnected calls register first so the value is
     * set before it is unboxed.
     */
    public static volatile Boolean connected;
    public static volatile boolean wifiConnected;
    public static volatile String networkName = "None";
    public static volatile String networkTypeName = "UNKNOWN";
    public static volatile int networkGeneration;// 网络代，0：未知；1：2G；2：3G
    public static volatile int networkLevel;// 网络等级 从0（最差）到3（最好）
    public static boolean registered = false;
    /**
     * Indexed by the generation from generationTable; indices 2 and 3 both read "3G".
     */
    public static final String[] generationNames = { "UNKNOWN", "2G", "3G", "3G" };
    /**
     * Indexed by NetworkInfo.getSubtype(), and each row is {generation, level}; for example,
     * subtype 3 gives {2, 2}, so generation 2 and the name "3G".
     */
    public static final int[][] generationTable = { // generation, level
            { 0, 0 }, // TelephonyManager.NETWORK_TYPE_UNKNOWN
            { 1, 2 }, // TelephonyManager.NETWORK_TYPE_GPRS
            { 1, 1 }, // TelephonyManager.NETWORK_TYPE_EDGE
            { 2, 2 }, // TelephonyManager.NETWORK_TYPE_UMTS
            { 1, 3 }, // TelephonyManager.NETWORK_TYPE_CDMA ?
            { 2, 3 }, // TelephonyManager.NETWORK_TYPE_EVDO_0
            { 2, 3 }, // TelephonyManager.NETWORK_TYPE_EVDO_A
            { 0, 0 }, // TelephonyManager.NETWORK_TYPE_1xRTT ?
            { 2, 2 }, // TelephonyManager.NETWORK_TYPE_HSDPA
            { 0, 0 }, // TelephonyManager.NETWORK_TYPE_HSUPA
            { 0, 0 }, // TelephonyManager.NETWORK_TYPE_HSPA
            { 0, 0 }, // TelephonyManager.NETWORK_TYPE_IDEN
            { 2, 3 }, // TelephonyManager.NETWORK_TYPE_EVDO_B
            { 2, 0 }, // TelephonyManager.NETWORK_TYPE_LTE
            { 0, 0 }, // TelephonyManager.NETWORK_TYPE_EHRPD
            { 0, 0 } // TelephonyManager.NETWORK_TYPE_HSPAP
    };

    public static NetworkStateUtil instance = new NetworkStateUtil();

    public static void init() {
        KuwoLog.info("NetworkStateUtil", "init");
        register();
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * 是否连通网络
     */
    public static boolean isConnected() {
        register();
        return connected;
    }

    /**
     * 网络是否可用（已连通且为wifi）
     */
    public static boolean isNetworkAvailable() {
        return isConnected() && wifiConnected;
    }

    // "WIFI" "2G" "3G" "UNKNOWN"
    public static String getNetworkTypeName() {
        return networkTypeName;
    }

    public static Boolean getConnected() {
        return connected;
    }

    public static boolean isWifi() {
        return wifiConnected;
    }

    public static void register() {
        // registered becomes true only after registerReceiver succeeds, so after a failure each
        // call retries the registration and refreshes the fields again.
        if (registered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Context ctx = App.getApplication().getApplicationContext();
        try {
            ctx.registerReceiver(instance, filter);
            registered = true;
            KuwoLog.info("NetworkStateUtil", "监听网络");
        } catch (Exception e) {
            KuwoLog.error("NetworkStateUtil", "注册广播");
            KuwoLog.logThrowable("NetworkStateUtil", e);
        }

        // Runs whether or not registration succeeded, so the fields hold a reading before the
        // first broadcast arrives.
        updateNetworkInfo(ctx);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        KuwoLog.info("NetworkStateUtil", "action: " + intent.getAction());

        // The work moves to the thread pool so the broadcast callback returns at once; the
        // captured context is used later on that thread.
        ThreadPool.execute(ThreadPool.TaskPriority.NORMAL, new Runnable() {

            @Override
            public void run() {
                // The class lock keeps each task's read, update and compare together, so two
                // broadcast tasks do not interleave their before and after snapshots.
                synchronized (NetworkStateUtil.class) {
                    boolean lastConnected = getConnected();
                    boolean lastWifi = isWifi();
                    updateNetworkInfo(context);
                    KuwoLog.info("NetworkStateUtil", "last: " + lastConnected + " now: " + getConnected());
                    // Either flag flipping triggers a notification; for example, Wi-Fi to mobile
                    // leaves connected true but turns wifiConnected from true to false, so
                    // observers are told.
                    if (lastConnected != getConnected() || lastWifi != isWifi()) {
                        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
                                new MessageManager.Caller<IAppObserver>() {

                                    @Override
                                    public void call() {
                                        // Reads the fields when the asynchronous call runs, so an
                                        // observer gets the values current at that moment, which
                                        // may be newer than those compared above.
                                        ob.IAppObserver_NetworkStateChanged(getConnected(), isWifi());
                                    }
                                });
                    }
                }
            }
        });
    }

    public static void updateNetworkInfo(Context context) {
        KuwoLog.info("NetworkStateUtil", "getNetworkInfo");
        // The flags are gathered locally and published at the end, so readers never see a
        // transient "not connected"; every early return leaves "not connected"; networkName
        // and networkTypeName keep their previous values.
        boolean nowConnected = false;
        boolean nowWifi = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            KuwoLog.error("NetworkStateUtil", "connectivity is null");
            connected = Boolean.valueOf(false);
            wifiConnected = false;
            return;
        }

        NetworkInfo info = null;
        try {
            // An exception here leaves info null, which is then treated as not connected.
            info = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            KuwoLog.error("NetworkStateUtil", "getActiveNetworkInfo exception: " + e);
            KuwoLog.error("NetworkStateUtil", "e");
        }
        KuwoLog.error("NetworkStateUtil", "info: " + info);
        // A network must be both connected and available to count; otherwise both locals stay
        // false.
        if (info != null && info.isConnected() && info.isAvailable()) {
            nowConnected = true;
            networkName = info.getTypeName();
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                nowWifi = true;
                networkTypeName = "WIFI";
            } else {
                // Connections that are neither Wi-Fi nor mobile still count as connected, with
                // generation and level left unchanged.
                if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                    networkTypeName = "UNKNOWN";
                } else {
                    int subType = info.getSubtype();
                    if (subType < generationTable.length) {
                        // For mobile subtypes inside the table, networkName is replaced by the
                        // extra info instead of the type name.
                        networkName = info.getExtraInfo();
                        networkGeneration = generationTable[subType][0];
                        networkLevel = generationTable[subType][1];
                        networkTypeName = generationNames[networkGeneration];
                    } else {
                        // Subtypes beyond the table fall back to generation 2 and "3G", with
                        // networkLevel unchanged and networkName left as the type name.
                        networkGeneration = 2;
                        networkTypeName = "3G";
                    }
                }
            }
        }
        connected = Boolean.valueOf(nowConnected);
        wifiConnected = nowWifi;
        KuwoLog.error("NetworkStateUtil", "networkTypeName: " + networkTypeName);
    }
}
