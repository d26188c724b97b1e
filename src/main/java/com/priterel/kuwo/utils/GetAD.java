/*
 * Builds bid requests for ad slots and hands each result to a CallBackListener. getInstance
 * creates the single instance together with the shared Gson. setActivity must run before
 * requestAd, because the activity supplies the user agent, the package details and the device
 * values read through DeviceUtils. requestAd fills an ADRequestModel, serialises it with Gson and
 * posts it through OKUtils. Slot "3003" is handled by AdResponseListener, and every other slot by
 * an inline handler that reports markup and status, then fires the bid's ext.pm URLs on background
 * threads.
 */
package com.priterel.kuwo.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.model.ADRequestModel;
import com.priterel.kuwo.model.ADResponseModel;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetAD {
    public static GetAD instance;
    public Activity activity;
    /**
     * Created only by getInstance, so getGson returns null until the first getInstance call.
     */
    public static Gson gson;
    public String userAgent;

    public static Gson getGson() {
        return gson;
    }

    public static GetAD getInstance() {
        if (instance == null) {
            // Double-checked locking on the OKUtils class: the second null test inside the lock
            // keeps two threads from both creating an instance.
            synchronized (OKUtils.class) {
                if (instance == null) {
                    instance = new GetAD();
                    gson = new GsonBuilder()
                            .disableHtmlEscaping()
                            .create();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a throwaway WebView only to read its default user agent; on any failure the user
     * agent becomes an empty string.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        try {
            WebView webView = new WebView(this.activity);
            WebSettings webSettings = webView.getSettings();
            this.userAgent = webSettings.getUserAgentString();
        } catch (Exception e) {
            this.userAgent = "";
            e.printStackTrace();
        }

    }

    public interface CallBackListener {
        void onAdMarkup(String adMarkup);

        void onDuration(int duration);

        void onStatus(int code);
    }

    /**
     * Each request gets fresh random ids for itself and for its single impression, so repeated
     * calls for the same slot never share ids.
     */
    public void requestAd(final String tagid, int w, int h, final CallBackListener listener) {
        ADRequestModel aDModel = new ADRequestModel();
        aDModel.id = UUID.randomUUID().toString();
        aDModel.imp = new ArrayList<ADRequestModel.impObj>();
        ADRequestModel.impObj imp = new ADRequestModel.impObj();
        imp.id = UUID.randomUUID().toString();
        imp.tagid = tagid;
        imp.bidfloor = 0.00f;
        imp.banner = new ADRequestModel.bannerObj();
        imp.banner.w = w;
        imp.banner.h = h;

        // Slot "3001" is sent with banner position 7, and every other slot with 1.
        if (tagid.equals("3001")){
            imp.banner.pos = 7;
        }else {
            imp.banner.pos = 1;
        }
        aDModel.imp.add(imp);
        aDModel.device = new ADRequestModel.deviceObj();
        aDModel.device.ua = this.userAgent;
        aDModel.device.id = DeviceUtils.getDeviceId(this.activity);
        aDModel.device.dpid = DeviceUtils.getDpid(this.activity);
        aDModel.device.carrier = DeviceUtils.getCarrier(this.activity);
        aDModel.device.make = DeviceUtils.getMake();
        aDModel.device.model = DeviceUtils.getDeviceModel();
        aDModel.device.os = "Android";
        aDModel.device.osv = DeviceUtils.getOsVersion();
        aDModel.device.connectiontype = DeviceUtils.getConnectionType(this.activity);
        aDModel.device.devicetype = 3;
        aDModel.device.mac = DeviceUtils.getMacAddress(this.activity);
        // DeviceUtils returns the screen size as text. A value that isn't a plain integer makes
        // parseInt throw here, before any request is sent.
        aDModel.device.w = Integer.parseInt(DeviceUtils.getScreenWidth(this.activity));
        aDModel.device.h = Integer.parseInt(DeviceUtils.getScreenHeight(this.activity));
        aDModel.device.ip = MyApplication.getInstance().ipAddress;
        aDModel.app = new ADRequestModel.appObj();
        aDModel.app.name = "酷我音乐时代";
        aDModel.app.bundle = "com.priterel.kuwo";
        String packageName = this.activity.getPackageName();
        // The installed version name is sent; if the package can't be found, "1.0" is used
        // instead.
        try {
            PackageManager manager = this.activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            String version = info.versionName;
            aDModel.app.ver = version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            aDModel.app.ver = "1.0";
        }
        aDModel.user = new ADRequestModel.userObj();
        aDModel.user.id = DeviceUtils.getUniqueDeviceId(this.activity);
        String json = gson.toJson(aDModel);
        // Returns after posting, so the generic handler below isn't posted as well.
        if (tagid.equals("3003")) {
            // the pre-roll is a video ad: AdResponseListener hands on its length as well
            AdResponseListener videoAd = new AdResponseListener();
            videoAd.listener = listener;
            OKUtils.getInstance().postJson("http://admax.rtb.yitongmedia.com/bid.php", json, videoAd);
            return;
        }
        OKUtils.getInstance().postJson("http://admax.rtb.yitongmedia.com/bid.php", json, new OKUtils.FuncAD() {
            @Override
            public void onResponse(String str) {
                // OKUtils signals a failed post with the string "failure", which maps to status
                // 204.
                if (!str.equals("failure")) {
                    try {
                        ADResponseModel model = GetAD.getGson().fromJson(str, ADResponseModel.class);
                        // A null parse result ends the handler with no callback at all, unlike the
                        // failure and exception paths, which both report 204.
                        if (model != null) {
                            ADResponseModel.bidObj bid = model.seatbid.get(0).bid.get(0);
                            String adm = bid.adm;
                            // Unlike the video path, the markup is passed on without checking its
                            // content, and no duration is reported.
                            listener.onAdMarkup(adm);
                            listener.onStatus(200);
                            if (bid.ext != null && bid.ext.pm != null)
                            for (final String url : bid.ext.pm) {
                                // Each accepted URL gets its own thread and a GET whose reply is
                                // ignored. The connection manager is shut down afterwards whether
                                // or not execute threw.
                                if (url != null)
                                    if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url))
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    HttpGet get = new HttpGet(url);
                                                    HttpClient client = new DefaultHttpClient();
                                                    try {
                                                        client.execute(get);
                                                    } finally {
                                                        client.getConnectionManager().shutdown();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                            }
                        }
                    } catch (Exception e) {
                        listener.onStatus(204);
                        e.printStackTrace();
                    }
                } else {
                    listener.onStatus(204);
                }
            }
        });
    }

}
