package com.priterel.kuwo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priterel.kuwo.model.MsgEvent;
import com.priterel.kuwo.view.UpdateAppDialog;

import java.io.File;
import java.util.Arrays;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import org.greenrobot.eventbus.EventBus;

/**
 * Asks the update service for the newest version. When it is newer than the installed one, the
 * APK is downloaded into the disk cache dir and, when it is this app signed as the installed one, the
 * update dialog is shown on the main thread
 * (CheckUpdateRunnable), whose answer UpdateDialogAnswer handles.
 * Answer: {"code":200,"data":{"version":int versionCode,"url":apk url,"msg":text,"force":"1"|"0"}}.
 */
public class TinkerCheckUpdateThread extends Thread {
    public static final String UPDATE_URL = "http://api.tv.example/index/update";
    public Context context;
    public File apkFile;
    public boolean forceUpdate;
    public String message;

    public TinkerCheckUpdateThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Request request = new Request.Builder().url(UPDATE_URL).post(new RequestParams(context).buildBody()).build();
            Response response = OKUtils.getInstance().client.newCall(request).execute();
            JsonObject data = new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (data == null || data.get("version").getAsInt() <= installed) {
                return;
            }
            forceUpdate = "1".equals(data.get("force").getAsString());
            message = data.get("msg").getAsString();
            Response apk = OKUtils.getInstance().client.newCall(
                    new Request.Builder().url(data.get("url").getAsString()).build()).execute();
            if (!apk.isSuccessful()) {
                apk.close();
                return;
            }
            apkFile = new File(FileUtils.getDiskCacheDir(context), "update.apk");
            BufferedSink sink = Okio.buffer(Okio.sink(apkFile));
            boolean written = false;
            try {
                sink.writeAll(apk.body().source());
                written = true;
            } finally {
                sink.close();
                if (!written) {
                    apkFile.delete();
                }
            }
            // Offered only when the download is this app, signed as the installed one.
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName) || archive.signatures == null
                    || !Arrays.equals(archive.signatures, pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
                apkFile.delete();
                return;
            }
            new Handler(Looper.getMainLooper()).post(new CheckUpdateRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkUpdate(TinkerCheckUpdateThread thread) {
        new UpdateAppDialog(thread.context, new UpdateDialogAnswer(thread), thread.message).show();
    }

    public static Context getContext(TinkerCheckUpdateThread thread) {
        return thread.context;
    }

    public static File getApkFile(TinkerCheckUpdateThread thread) {
        return thread.apkFile;
    }

    public static boolean isForceUpdate(TinkerCheckUpdateThread thread) {
        return thread.forceUpdate;
    }

    /**
     * Runnable that hands the given thread to TinkerCheckUpdateThread.checkUpdate when run.
     */
    public static class CheckUpdateRunnable implements Runnable {
        public final TinkerCheckUpdateThread thread;

        public CheckUpdateRunnable(TinkerCheckUpdateThread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            TinkerCheckUpdateThread.checkUpdate(this.thread);
        }
    }

    /**
     * Handles the update dialog's answer. "enterok" launches the APK installer. Any other answer posts
     * the 9999 event only when the update is forced. A null answer does nothing.
     */
    public static class UpdateDialogAnswer implements UpdateAppDialog.updatedialogInterface {
        public final TinkerCheckUpdateThread thread;

        public UpdateDialogAnswer(TinkerCheckUpdateThread thread) {
            this.thread = thread;
        }

        @Override
        public void onResult(String result) {
            if (result != null) {
                if (result.equals("enterok")) {
                    try {
                        Intent installAppIntent = new Intent("android.intent.action.VIEW");
                        installAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri;
                        // From API 24, the APK is exposed through a FileProvider content URI. Its
                        // authority string must match the provider declared in the manifest.
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(TinkerCheckUpdateThread.getContext(this.thread), "com.priterel.kuwo.fileProvider", TinkerCheckUpdateThread.getApkFile(this.thread));
                            // setFlags replaces every flag set before it. On this path only the flags
                            // set here remain.
                            installAppIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            installAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            installAppIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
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
}
