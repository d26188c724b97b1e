/*
 * Starts, binds and tracks an Android service that runs the app's play and download worker
 * threads. The static connect() starts the service (as a foreground service on API 26+) and binds
 * it with the shared connection. onCreate takes a partial wake lock and calls init(), which
 * creates the "play" and "download" handler threads, initializes PlayManager and DownloadMgr on
 * them and wraps each thread in a proxy. onStartCommand goes foreground, connects the remote
 * service and, if the start intent asked for it, calls continuePlay. The static status field is
 * written by connect, disconnect, the connection callbacks and onDestroy.
 */
package cn.zenrevik.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.MemoryState;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.out.R;
import cn.zenrevik.unkeep.playcontrol.PlayControlImpl;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;
import cn.zenrevik.unkeep.service.play.PlayManager;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

public class MainService extends Service {

    public static final String TAG = "MainService";
    /**
     * Static handles shared by init, release and the getters; the proxies stay null until init has
     * run.
     */
    public static PlayProxy playProxy;
    public static DownloadProxy downloadProxy;
    public static ThreadMessageHandler playThreadHandler;
    public static ThreadMessageHandler downloadThreadHandler;

    /**
     * Each thread is created only when its handler is null, so calling this again while the
     * threads exist only rebuilds a missing proxy.
     */
    public static void init() {

        LogUtils.log(TAG, "init", "MainService is initialize playThreadHandler is " + playThreadHandler
                + " playProxy is " + playProxy + " downloadThreadHandler is " + downloadThreadHandler);

        if (playThreadHandler == null) {
            // 先播放队列
            playThreadHandler = new ThreadMessageHandler("play");
            // Clearing the proxy makes the check below build a new proxy around the new handler
            // instead of keeping one bound to a handler freed by release().
            playProxy = null;
            // The runner is handed to the new thread's handler, so PlayManager is initialized on
            // the play thread rather than the caller's.
            MessageManager.getInstance().syncRunTargetHandler(playThreadHandler.getHandler(),
                    new MessageManager.Runner() {
                        @Override
                        public void call() {

                            // Set inside the runner so the audio priority applies to the play
                            // thread itself.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                            PlayManager.getInstance().init(playThreadHandler);
                        }
                    });
        }
        if (playProxy == null) {
            playProxy = new PlayProxy(playThreadHandler);
        }
        UserInfoHelper.getUserInfo().getLoginStatus();
        if (downloadThreadHandler == null) {
            downloadThreadHandler = new ThreadMessageHandler("download");
            // Same reset as for the play proxy, so a new download thread never keeps an old proxy.
            downloadProxy = null;
            MessageManager.getInstance().syncRunTargetHandler(downloadThreadHandler.getHandler(),
                    new MessageManager.Runner() {
                        @Override
                        public void call() {
                            DownloadMgr.init(downloadThreadHandler);
                        }
                    });
        }
        if (downloadProxy == null) {
            downloadProxy = new DownloadProxy(downloadThreadHandler);
        }
    }

    public static PlayProxy getPlayProxy() {
        return playProxy;
    }

    public static DownloadProxy getDownloadProxy() {
        return downloadProxy;
    }

    /**
     * Handlers are nulled but the proxies are not; the next init() sees null handlers and replaces
     * both proxies.
     */
    public static void release() {

        if (playThreadHandler != null) {
            playThreadHandler.release();
            playThreadHandler = null;
        }
        if (downloadThreadHandler != null) {
            downloadThreadHandler.release();
            downloadThreadHandler = null;
        }
        RemoteServiceConnection.getInstance().disconnect(App.getApplication());
    }

    /**
     * REBINDING is set when a bind succeeds while status is already past NO_CONNECT, and
     * isConnected() counts it as connected.
     */
    public enum ConnectionStatus {
        NO_CONNECT,
        BINDING,
        CONNECTED,
        DISCONNECTED,
        REBINDING,
    }

    public static MainServiceConnection connection = new MainServiceConnection();

    public static ConnectionStatus status = ConnectionStatus.NO_CONNECT;

    public static void connect() {
        connect(false);
    }

    public static void connectAndAutoPlay() {
        connect(true);
    }


    public static void startRemoteService() {
        connect();
        RemoteServiceConnection.getInstance().bindToService(App.getApplication());
    }

    /**
     * Status example: the first successful bind moves NO_CONNECT to BINDING, onServiceConnected
     * then sets CONNECTED, and a later call gives REBINDING. If bindService returns false, status
     * is left unchanged.
     */
    public static void connect(boolean isPlay) {
        String mainProcessName = App.getInstance().getMainProcessName();
        KuwoLog.info("服务", "MainService init" + mainProcessName);
        Context context = App.getApplication().getApplicationContext();
        Intent mainService = new Intent(context, MainService.class);
        // onStartCommand reads this extra to decide whether to resume playback.
        mainService.putExtra(KEY, isPlay);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // A service started this way must call startForeground soon after, which
            // onStartCommand does first.
            context.startForegroundService(mainService);
        } else {
            context.startService(mainService);
        }
        if (context.bindService(mainService, connection, Context.BIND_AUTO_CREATE)) {
            if (status == ConnectionStatus.NO_CONNECT) {
                status = ConnectionStatus.BINDING;
            } else {
                status = ConnectionStatus.REBINDING;
            }
        }
    }

    public static void disconnect() {

        boolean conn = isConnected();
        KuwoLog.verbose(TAG, "disconnect MainService isConnected: " + conn);
        Context context = App.getApplication().getApplicationContext();
        // Unbinding is skipped unless a bind is active or pending, because unbindService throws
        // for a connection that is not bound. The remote disconnect below runs in every case.
        if (conn || status == ConnectionStatus.BINDING) {
            // Set before unbinding, so the status already reads DISCONNECTED when unbindService is
            // called.
            status = ConnectionStatus.DISCONNECTED;
            App.getApplication().getApplicationContext().unbindService(connection);
            Intent service = new Intent(context, MainService.class);
            App.getApplication().getApplicationContext().stopService(service);
        }
        RemoteServiceConnection.getInstance().disconnect(context);
    }

    public static boolean isConnected() {
        return status == ConnectionStatus.CONNECTED || status == ConnectionStatus.REBINDING;
    }

    public static boolean isRemoteServiceConnected() {
        return RemoteServiceConnection.getInstance().getRemoteInterface() != null;
    }


    /**
     * Runs on MessageManager's async queue. While play control is not initialized, the same runner
     * reposts itself every 300 ms with no retry limit.
     */
    public static void continuePlay() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                KuwoLog.info(TAG, "contiuePlay");
                PlayControlImpl controlImpl = (PlayControlImpl) ModMgr.getPlayControl();
                if (!controlImpl.isInitialized()) {
                    // not ready yet: retry in 300 ms
                    MessageManager.getInstance().asyncRun(300, this);
                    KuwoLog.info(TAG, "contiuePlay init=false, 300ms after try to play");
                } else {
                    KuwoLog.info(TAG, "contiuePlay status: " + controlImpl.continuePlay());
                }
            }
        });
    }
    public PowerManager.WakeLock mWakelock;

    public static final String KEY = "isAutoPlay";
    public static boolean isAutoPlay = false;

    /**
     * 指定唤醒锁管理器的锁为PARTIAL，表明只要CPU在运转，屏幕和键盘灯是可以关闭的，对应的标识位是PowerManager.PARTIAL_WAKE_LOCK
     * 如果需要保持屏幕亮度为正常，对应的表示位是 PowerManager.SCREEN_BRIGHT_WAKE_LOCK 、
     * 如果要保持屏幕和键盘灯都亮，对应的标志位是PowerManager.FULL_WAKE_LOCK以及PowerManager.ON_AFTER_RELEASE
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        KuwoLog.debug("服务", "onCreate--");

        LogUtils.log(TAG, "onCreate ", "MainService onCreate" + " OSV: " + Build.VERSION.SDK_INT);
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            this.mWakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
            // Without reference counting, one release in onDestroy frees the lock however many
            // times it was acquired.
            this.mWakelock.setReferenceCounted(false);
            this.mWakelock.acquire();
        } catch (Exception e) {
            // Left null on failure, and onDestroy checks for null before releasing.
            mWakelock = null;
        }
        // Runs after the wake lock is taken, so the worker threads start with the CPU held awake.
        MainService.init();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        KuwoLog.debug("服务", "onBind--");
        // A bare Binder carries no interface; binding only drives the status changes in
        // MainServiceConnection.
        return new Binder();
    }

    @Override
    public final void onDestroy() {
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
        if (this.mWakelock != null && this.mWakelock.isHeld()) {
            this.mWakelock.release();
        }
        // When the app is exiting, status goes back to NO_CONNECT and the directory from
        // PathUtil.getPath(14) is deleted. Otherwise it becomes DISCONNECTED, so the next
        // connect() sets REBINDING.
        if (App.isExiting()) {
            status = ConnectionStatus.NO_CONNECT;
            FileHelper.deleteRecursively(PathUtil.getPath(14));
        } else {
            status = ConnectionStatus.DISCONNECTED;
        }
    }

    @Override
    public final void onLowMemory() {
        // The flag is set before observers are notified, so they can read it during
        // IAppObserver_OnLowMemory.
        MemoryState.lowMemory = true;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_OnLowMemory();
            }
        });
        super.onLowMemory();
        System.gc();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();
        boolean ap = false;
        if (intent != null) {
            ap = intent.getBooleanExtra(KEY, false);
        }
        // A final copy is needed because the anonymous callback captures it.
        final boolean autoPlay = ap;
        LogUtils.log(TAG, "init", "Try to connect Remote Play Service and AutoPlay is : " + autoPlay);
        // If the remote interface already exists, playback resumes at once. Otherwise it resumes
        // only after the remote connection reports onConnected.
        if (RemoteServiceConnection.getInstance().getRemoteInterface() == null) {
            RemoteServiceConnection.getInstance().connect(App.getApplication(), new BaseServiceConnection.ConnectionCallback() {

                @Override
                public void onConnected() {
                    KuwoLog.error(TAG, "onStartCommand remote onBound");
                    if (autoPlay) {
                        continuePlay();
                    }
                }

            });
        } else {
            KuwoLog.error(TAG, "onStartCommand remote onBound 2");
            if (autoPlay) {
                continuePlay();
            }
        }
        KuwoLog.info("服务", "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which may
        // deliver a null intent.
        return START_STICKY;
    }

    /**
     * On API 26+ this uses the app-supplied notification, or builds a fallback on a silent
     * low-importance channel. Below 26 it does nothing.
     */
    private void startForeground() {
        KuwoLog.info(TAG, "startForeground");
        if (Build.VERSION.SDK_INT >= 26) {
            Notification notification = App.getInstance().getNotification();
            if (notification == null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                String CHANNEL_ONE_ID = getPackageName() + "_kuwo";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, "melodia", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(this, CHANNEL_ONE_ID);
                builder.setTicker("Melodia");
                builder.setContentText("好音质,用Melodia");
                builder.setContentTitle("Melodia");
                builder.setSmallIcon(R.drawable.app_logo);
                notification = builder.build();
                LogUtils.log(TAG, "onCreate ", "notification is null,using melodia notification");
            }
            // A fixed notification id, so repeated onStartCommand calls update the same foreground
            // notification.
            startForeground(1073741823, notification);
            KuwoLog.info(TAG, "startForeground done");
        }
    }


    /**
     * With a private constructor, the static connection field is the instance passed to
     * bindService and unbindService.
     */
    public static class MainServiceConnection implements ServiceConnection {
        private MainServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.log(TAG, "KwServiceConnection", "MainService isConnected");
            KuwoLog.info("服务", "ServiceConnected:" + status.name());
            // IAppObserver_InitFinished is sent only when the bind came from connect(). A
            // reconnect that finds status DISCONNECTED or NO_CONNECT sends nothing.
            if (status == ConnectionStatus.BINDING || status == ConnectionStatus.REBINDING) {
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
                        new MessageManager.Caller<IAppObserver>() {
                            @Override
                            public void call() {
                                ob.IAppObserver_InitFinished();
                                KuwoLog.debug("服务", "onServiceConnected--");
                            }
                        });
            }
            // Set after the notification is queued; because the notify is async, observers may run
            // after status is already CONNECTED.
            status = ConnectionStatus.CONNECTED;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service process goes away, not on unbindService, so
            // disconnect() sets the same status itself.
            status = ConnectionStatus.DISCONNECTED;
            LogUtils.log(TAG, "KwServiceConnection", "MainService onServiceDisconnected");
            KuwoLog.debug("服务", "onServiceDisconnected--");
        }
    }

}
