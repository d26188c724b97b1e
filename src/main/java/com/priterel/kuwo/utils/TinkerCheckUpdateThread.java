package com.priterel.kuwo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priterel.kuwo.view.UpdateAppDialog;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Asks the update service for the newest version. When it is newer than the installed one, the
 * APK is downloaded into the disk cache dir and the update dialog is shown on the main thread
 * (TinkerCheckUpdateThread$1), whose answer TinkerCheckUpdateThread$2 handles.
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
            new Handler(Looper.getMainLooper()).post(new TinkerCheckUpdateThread$1(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkUpdate(TinkerCheckUpdateThread thread) {
        new UpdateAppDialog(thread.context, new TinkerCheckUpdateThread$2(thread), thread.message).show();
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
}
