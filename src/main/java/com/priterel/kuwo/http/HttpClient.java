package com.priterel.kuwo.http;

import android.os.Handler;
import android.os.Looper;

import com.priterel.kuwo.utils.OKUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class HttpClient {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into dirPath/fileName, replacing that file only once the whole body arrived.
     */
    public static void download(String url, String dirPath, final String fileName, final HttpCallback<File> callback) {
        final File dir = new File(dirPath);
        Request request = new Request.Builder().url(url).build();
        OKUtils.getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    dir.mkdirs();
                    File temp = new File(dir, fileName + ".tmp");
                    BufferedSink sink = Okio.buffer(Okio.sink(temp));
                    try {
                        sink.writeAll(response.body().source());
                        sink.close();
                    } catch (IOException writeError) {
                        try {
                            sink.close();
                        } catch (IOException ignored) {
                        }
                        temp.delete();
                        throw writeError;
                    }
                    File file = new File(dir, fileName);
                    if (!temp.renameTo(file)) {
                        throw new IOException("rename failed");
                    }
                    finish(callback, file, null);
                } catch (IOException e) {
                    finish(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void finish(final HttpCallback<File> callback, final File file, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.onSuccess(file);
                } else {
                    callback.onFail(e);
                }
                callback.onFinish();
            }
        });
    }
}
