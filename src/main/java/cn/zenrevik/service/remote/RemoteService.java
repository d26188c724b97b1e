/*
 * Android service that, when created, starts a "play" and a "download" message thread, hands them
 * to the play manager and download manager, and builds a remote interface on the play thread's
 * handler for clients that bind. onBind returns that interface, and onDestroy stops and releases
 * playback, then shuts down both threads and drops the interface. A private helper can move the
 * service to the foreground on API 26 and later, building a silent notification when the
 * application supplies none.
 */
package cn.zenrevik.service.remote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.out.R;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;
import cn.zenrevik.unkeep.service.play.PlayManager;
import cn.zenrevik.unkeep.service.remote.RemoteInterfaceImpl;

public class RemoteService extends BaseService {

    public static final String TAG = "RemoteService";

    public ThreadMessageHandler playThreadHandler;
    public ThreadMessageHandler downloadThreadHandler;
    /**
     * Null until onCreate runs and again after onDestroy, so a bind outside that window returns
     * null.
     */
    public RemoteInterfaceImpl remoteInterface = null;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log(TAG, "onBind", "invoked");
        return remoteInterface;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log(TAG, "onCreate", "invoked");
        playThreadHandler = new ThreadMessageHandler("play");
        // The play manager is set up on the play thread before the remote interface is created on
        // that same thread's handler.
        PlayManager.getInstance().init(playThreadHandler);
        downloadThreadHandler = new ThreadMessageHandler("download");
        DownloadMgr.init(downloadThreadHandler);
        remoteInterface = new RemoteInterfaceImpl(playThreadHandler.getHandler());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy", "invoked");
        // Playback is stopped and released before its thread is released below. Any exception here
        // is caught, so both threads are still shut down.
        try {
            PlayManager.getInstance().stop();
            PlayManager.getInstance().release();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (playThreadHandler != null) {
            playThreadHandler.release();
            playThreadHandler = null;
        }
        if (downloadThreadHandler != null) {
            downloadThreadHandler.release();
            downloadThreadHandler = null;
        }
        if (remoteInterface != null) {
            remoteInterface = null;
        }
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtils.log(TAG, "onRebind", "invoked");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log(TAG, "onStartCommand", "flags: " + flags + "  startId: " + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForeground() {
        KuwoLog.info(TAG, "startForeground");
        // Below API 26 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A notification supplied by the application takes precedence, and one is built here
            // only when it is null.
            Notification notification = App.getInstance().getNotification();
            if (notification == null) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The channel id is derived from the package name, and the channel uses low
                // importance with no sound.
                String channelId = getPackageName() + "_kuwo";
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        "melodia", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);//设置为静音
                manager.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(this, channelId);
                builder.setTicker("Melodia(remote)");
                builder.setContentText("好音质,用Melodia(remote)");
                builder.setContentTitle("Melodia(remote)");
                builder.setSmallIcon(R.drawable.app_logo);
                notification = builder.build();
                LogUtils.log("MainService", "onCreate ", "notification is null,using melodia notification");
            }

            startForeground(0x3fffffff, notification);
            KuwoLog.info(TAG, "startForeground done");
        }
    }
}
