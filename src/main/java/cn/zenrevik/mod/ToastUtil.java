/*
 * Shows short toasts from any thread, falling back to the application context when none was set
 * and doing nothing when both are null.
 */
package cn.zenrevik.mod;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.zenrevik.application.App;
import cn.zenrevik.core.messagemgr.MessageManager;

public class ToastUtil {
	public static Context context;

	public static void setContext(Context context ){
		ToastUtil.context = context;
	}

	public static void showDefault(final String message) {
		 Handler handler = App.getMainHandler();
		if(context == null){
			context = App.getApplication();
		}
		if(context == null){
			return;
		}
        // Shows the toast at once on the main thread or when no main handler exists; other threads
        // post it to the main handler.
        if (handler == null || Thread.currentThread().getId() == App.getMainThreadID()) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			return;
		}
		handler.post(new MessageManager.Runner() {
			@Override
			public void call() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

		});
	}
}
