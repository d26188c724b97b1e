package com.priterel.kuwo.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.model.PathReportModel;
import com.priterel.kuwo.model.TopicReportModel;
import com.priterel.kuwo.model.VideoReportModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Every call runs on OkHttp's threads and answers on the main thread.
 */
public class OKUtils {
    public static final String PLAY_REPORT_URL = "http://api.tv.example/report/playrecord";
    public static final String PATH_REPORT_URL = "http://api.tv.example/report/path";
    public static final String TOPIC_REPORT_URL = "http://api.tv.example/report/topic";
    public static OKUtils instance;
    public OkHttpClient client = new OkHttpClient();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Gson gson = new Gson();

    public static synchronized OKUtils getInstance() {
        if (instance == null) {
            instance = new OKUtils();
        }
        return instance;
    }

    public interface Func1 {
        void onResponse(HttpResult result);
    }

    public interface FuncAD {
        /**
         * Receives the raw body, or the text "failure" when no answer came.
         */
        void onResponse(String body);
    }

    /**
     * Posts the params as a JSON body and hands the answer over as an HttpResult.
     */
    public void request(String url, RequestParams params, final Func1 callback) {
        Request request = new Request.Builder().url(url).post(params.buildBody()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new HttpResult(-1, null, "failure"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                int code = response.code();
                String message = response.message();
                try {
                    JsonElement element = new JsonParser().parse(body);
                    if (element.isJsonObject()) {
                        JsonObject object = element.getAsJsonObject();
                        if (object.has("code")) {
                            code = object.get("code").getAsInt();
                        }
                        if (object.has("msg")) {
                            message = object.get("msg").getAsString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(callback, new HttpResult(code, body, message));
            }
        });
    }

    /**
     * Fetches the raw text of url: with method "0" by GET, otherwise by POST of the method text.
     */
    public void requestRaw(String url, String method, FuncAD callback) {
        Request.Builder builder = new Request.Builder().url(url);
        if (!"0".equals(method)) {
            builder.post(RequestBody.create(RequestParams.JSON, method));
        }
        enqueueRaw(builder.build(), callback);
    }

    public void postJson(String url, String json, FuncAD callback) {
        enqueueRaw(new Request.Builder().url(url).post(RequestBody.create(RequestParams.JSON, json)).build(), callback);
    }

    public void reportPlayRecord(Context context, String videoId, String duration, String totalTime,
                                 String topicId, String topicName, String position, String videoName) {
        MyApplication app = MyApplication.getInstance();
        VideoReportModel model = new VideoReportModel(videoId, duration, totalTime, topicId, topicName, position,
                DeviceUtils.getUniqueDeviceId(context), "8", Build.BRAND, DeviceUtils.getMacAddress(context), "play",
                videoName, app.ipAddress, "10811", DeviceUtils.getDeviceModel(), app.getAppUserId());
        postJson(PLAY_REPORT_URL, gson.toJson(model), null);
    }

    public void reportPath(Context context, String target, String position) {
        MyApplication app = MyApplication.getInstance();
        PathReportModel model = new PathReportModel(DeviceUtils.getUniqueDeviceId(context), "switch", position, "8",
                app.getAppUserId(), target, "10811", Build.BRAND, DeviceUtils.getDeviceModel(),
                DeviceUtils.getMacAddress(context), app.ipAddress);
        postJson(PATH_REPORT_URL, gson.toJson(model), null);
    }

    /** Reports an opened MV topic; the answer's code says whether the backend has that topic (404 when not). */
    public void reportTopic(Context context, String topicId, String topicName, Func1 callback) {
        MyApplication app = MyApplication.getInstance();
        TopicReportModel model = new TopicReportModel(topicId, topicName, DeviceUtils.getUniqueDeviceId(context), "8",
                Build.BRAND, DeviceUtils.getMacAddress(context), "topic", app.ipAddress, "10811",
                DeviceUtils.getDeviceModel(), app.getAppUserId());
        RequestParams params = new RequestParams();
        params.params = gson.toJsonTree(model).getAsJsonObject();
        request(TOPIC_REPORT_URL, params, callback);
    }

    public void enqueueRaw(Request request, final FuncAD callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                deliver(callback, response.isSuccessful() ? body : "failure");
            }
        });
    }

    public void deliver(final Func1 callback, final HttpResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    public void deliver(final FuncAD callback, final String body) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(body);
            }
        });
    }
}
