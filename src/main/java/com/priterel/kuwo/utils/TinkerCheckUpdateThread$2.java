package com.priterel.kuwo.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.priterel.kuwo.model.MsgEvent;
import com.priterel.kuwo.view.UpdateAppDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the update dialog's answer. "enterok" launches the APK installer. Any other answer posts
 * the 9999 event only when the update is forced. A null answer does nothing.
 */
public class TinkerCheckUpdateThread$2 implements UpdateAppDialog.updatedialogInterface {
    public final TinkerCheckUpdateThread thread;

    public TinkerCheckUpdateThread$2(TinkerCheckUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void onResult(String result) {
        if (result != null) {
            if (result.equals("enterok")) {
                try {
                    Intent installAppIntent = new Intent("android.intent.action.VIEW");
                    installAppIntent.setFlags(268435456);
                    Uri uri;
                    // From API 24, the APK is exposed through a FileProvider content URI. Its
                    // authority string must match the provider declared in the manifest.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(TinkerCheckUpdateThread.getContext(this.thread), "com.priterel.kuwo.fileProvider", TinkerCheckUpdateThread.getApkFile(this.thread));
                        // setFlags replaces every flag set before it. On this path only the flags
                        // set here remain.
                        installAppIntent.setFlags(1);
                        installAppIntent.addFlags(1);
                        installAppIntent.addFlags(2);
                    } else {
                        uri = Uri.fromFile(TinkerCheckUpdateThread.getApkFile(this.thread));
                    }

                    installAppIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    TinkerCheckUpdateThread.getContext(this.thread).startActivity(installAppIntent);
                    // Posted only after startActivity returns. If it throws, the catch skips the
                    // event.
                    EventBus.getDefault().post(new MsgEvent(9999));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TinkerCheckUpdateThread.isForceUpdate(this.thread)) {
                EventBus.getDefault().post(new MsgEvent(9999));
            }
        }

    }
}
