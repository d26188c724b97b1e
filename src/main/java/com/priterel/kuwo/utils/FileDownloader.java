/*
 * Downloads one URL into a file, resuming from the file's current length. Every request carries a
 * Range header starting at that length. The client's network interceptor wraps each response body
 * in FileDownloadResponseBody, so the progress listener is fed while writeBody copies the stream
 * to disk. The call field holds the request in flight: download refuses to start while it is set
 * and not cancelled, and clearCall resets it once the enqueued callback finishes.
 */
package com.priterel.kuwo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 表示一个文件下载对象，用于断点续传
 */

public class FileDownloader {

    public OkHttpClient client;
    public String url;
    public File file;
    /**
     * Current in-flight call, or null when idle; it is cleared only through clearCall.
     */
    public Call call;
    public FileDownloadResponseBody.ProgressListener progressListener;

    public FileDownloader(String url, String filepath, File file, FileDownloadResponseBody.ProgressListener progressListener) {
        this.url = url;
        this.file = file;
        this.progressListener = progressListener;
        this.client = createClient();
    }

    /**
     * Asks for the bytes from start to the end; for example, start 4096 gives "bytes=4096-".
     */
    public final Call createCall(long start) {
        Request request = new Request.Builder().url(url).header("RANGE", "bytes=" + start + "-").build();
        return client.newCall(request);
    }

    public OkHttpClient createClient() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                // 包装响应体并返回
                return response.newBuilder()
                        .body(new FileDownloadResponseBody(response.body(), progressListener))
                        .build();
            }
        };
        // Added as a network interceptor, so the wrapping applies to the body that actually comes
        // off the network for every request this client makes.
        return new OkHttpClient.Builder().addNetworkInterceptor(interceptor).build();
    }

    /**
     * 开始下载，如果文件存在，会断点续传，否则，重新下载
     */
    public void download(long start) {
        // A call that is still live means a download is already running, so this request is
        // ignored; a cancelled call is replaced.
        if (call != null) {
            if (!call.isCanceled()) {
                return;
            } else
                call.cancel();
        }
        // The offset always comes from the bytes already on disk and the argument's value is
        // replaced, so an empty or missing file starts from 0.
        start = file.length();
        call = createCall(start);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                clearCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    clearCall(call);
                    return;
                }
                // Only a 206 partial reply is appended. With 4096 bytes on disk and a 206, the new
                // bytes go after them; a plain 200 carries the whole file, so writing restarts at
                // 0 and overwrites it.
                writeBody(response, response.code() == 206 ? file.length() : 0);
                clearCall(call);
            }
        });
    }

    /**
     * Compares by identity, so a late callback from an older call cannot clear a newer one started
     * since.
     */
    private synchronized void clearCall(Call finished) {
        if (call == finished)
            call = null;
    }

    public final void writeBody(Response response, long start) {
        byte[] buff = new byte[1024];
        FileOutputStream fos = null;
        InputStream ins = response.body().byteStream();
        try {
            // Appends only when start is positive and the file exists; otherwise the file is
            // truncated. Read or write errors are printed and the partial file is kept, and a
            // later download resumes from it.
            if (0 < start && file.exists())
                fos = new FileOutputStream(file, true);
            else
                fos = new FileOutputStream(file);
            int len = 0;
            while ((len = ins.read(buff)) != -1) {
                fos.write(buff, 0, len);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
