package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

import java.io.File;
import java.util.List;

public class SdCardStateMonitor {
	public static boolean initialized=false;
	public static boolean receiverRegistered = false;
	public static volatile boolean sdCardAvailable;
	public static volatile boolean sdCardMounted;
	public static List<File> externalDirs = null;

	public static boolean setSdCardMounted(boolean mounted) {
		SdCardStateMonitor.sdCardMounted = mounted;
		return mounted;
	}

	public static boolean setSdCardAvailable(boolean avb) {
		SdCardStateMonitor.sdCardAvailable = avb;
		return avb;
	}

	public static boolean isSdCardMounted() {
		return sdCardMounted;
	}

	public static void registerSdCardReceiver() {
		receiverRegistered = true;
		sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		App.getApplication().registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)) {
					setSdCardMounted(Intent.ACTION_MEDIA_MOUNTED
							.equals(action));
					MessageManager.getInstance().asyncNotify(
							MessageID.OBSERVER_APP,
							new MessageManager.Caller<IAppObserver>() {

								@Override
								public void call() {
									ob.IAppObserver_SDCardStateChanged(isSdCardMounted());
								}
							});
					if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
							|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
						SdCardStateMonitor.setSdCardAvailable(Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState()));
					}
				}
			}
		}, filter);

	}

	public static boolean isSdCardAvailable() {
		if (!receiverRegistered) {
			registerSdCardReceiver();
		}

		KuwoLog.debug("ma501", "sdcard state:"+Environment.getExternalStorageState()
				+"avaliable=="+sdCardAvailable);
		return sdCardAvailable;
	}
}
