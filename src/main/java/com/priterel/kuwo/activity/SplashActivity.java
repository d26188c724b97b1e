/*
 * Runs the startup screen and decides whether to show an ad before opening TabMainActivity. Every
 * step goes through one Handler keyed by message codes. onCreate asks for the splash config and
 * schedules 10040, which opens the main screen, after 8 s as a fallback. The config reply (10050)
 * uses the cached splash image when its MD5 matches or downloads it, then fetches the IP, whose
 * reply runs restoreCachedConfig. That method sets adFlag from the cache or from a network request
 * and sends 10020, which goes to the ad request (10030) when adFlag is "1" and otherwise to 10040.
 * An ad reply either shows the image with a 5-second countdown (10001) or skips it (10002).
 * mainLaunched makes 10040 act only once, whichever path reaches it.
 */
package com.priterel.kuwo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.http.HttpCallback;
import com.priterel.kuwo.http.HttpClient;
import com.priterel.kuwo.model.HomeAlbumModel;
import com.priterel.kuwo.model.LoadSplashModel;
import com.priterel.kuwo.utils.BitmapUtils;
import com.priterel.kuwo.utils.DeviceUtils;
import com.priterel.kuwo.utils.FileUtils;
import com.priterel.kuwo.utils.GetAD;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.priterel.kuwo.utils.UrlCache;

import java.io.File;

/**
 * Splash页面
 */
public class SplashActivity extends Activity {

    public ImageView dalsariaImage;
    public TextView countdownText;

    /**
     * Filled from the splash-config reply and read when message 10050 is handled.
     */
    public LoadSplashModel splashModel;
    public TextView adText;
    public ImageView splashImage;
    public int hasNewContent;

    public Gson gson;

    public String splashImageUrl;

    /**
     * Set when the main screen is started. It keeps any later 10040 from starting it again, and it
     * also stops a late ad image from loading.
     */
    public boolean mainLaunched = false;
    /**
     * Counts down from 5, one step per countdownTask run.
     */
    public int countdownSeconds = 5;
    /**
     * Only "1" leads to the ad request. It is updated from the cached or freshly fetched recommend
     * data.
     */
    public String adFlag = "0";
    /**
     * Deep-link value passed on as "fromdeeplink". It stays -1 when there is no link or the
     * parameter does not parse.
     */
    public int fromKw = -1;

    /**
     * Created in a field initializer during construction on the main thread, so every message
     * below runs on the UI thread, in the order it was sent.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ad ready and the user is not a member: loads the ad image unless the main screen
                // has already opened, shows the countdown and ad label, and starts the countdown
                // one second later.
                case (10001): {
                    if (splashImageUrl != null && SplashActivity.this != null) {
                        if (!mainLaunched) {
                            Glide.with(getApplicationContext()).load(splashImageUrl).into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    splashImage.setImageDrawable(drawable);
                                }
                            });
                        }
                    }
                    countdownText.setVisibility(View.VISIBLE);
                    adText.setVisibility(View.VISIBLE);
                    handler.postDelayed(countdownTask, 1000);
                    break;
                }
                // The ad is skipped, either for a member or after a failed status, so the main
                // screen opens at once.
                case (10002): {
                    handler.sendEmptyMessage(10040);
                    break;
                }

                // Routing point once adFlag is known: "1" goes on to the ad request, and any other
                // value opens the main screen.
                case (10020): {
                    if (adFlag.equals("1")) {
                        handler.sendEmptyMessage(10030);
                    } else {
                        handler.sendEmptyMessage(10040);
                    }
                    break;
                }
                case (10030): {
                    loadAdvertisement();
                    break;
                }

                case (10040): {
                    if (!mainLaunched) {
                        mainLaunched = true;
                        Intent i1 = new Intent();
                        i1.setClass(SplashActivity.this, TabMainActivity.class);
                        i1.putExtra("havenew", hasNewContent);
                        i1.putExtra("fromdeeplink", fromKw);
                        startActivity(i1);
                        finish();
                    }
                    break;
                }
                // A res_id of 0 means the splash image is kept as "a000" in the disk cache
                // directory. A missing file or an MD5 that differs from the config starts a
                // download to that same path. fetchIpAddress runs whatever res_id is, and it
                // carries the chain on.
                case (10050): {
                    if (splashModel != null) {
                        if (splashModel.data.res_id == 0) {
                            String fliePatch = FileUtils.getDiskCacheDir(SplashActivity.this.getApplicationContext()) + "/" + "a000";
                            if (FileUtils.fileExists(fliePatch)) {
                                File mfile = new File(fliePatch);
                                String mmd5 = FileUtils.getFileMd5(mfile);
                                if (mmd5.equals(splashModel.data.md5)) {
                                    Bitmap bitmap = BitmapUtils.decodeFile(fliePatch);
                                    splashImage.setImageBitmap(bitmap);
                                } else {
                                    startImageDownload(splashModel.data.pic);
                                }
                            } else {
                                startImageDownload(splashModel.data.pic);
                            }
                        }
                        fetchIpAddress();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Ticks once a second after message 10001. Starting from 5, the first run shows "04" one
     * second in. The fifth run reaches 0, removes itself and sends 10040, so the main screen opens
     * about 5 s after the ad shows.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            countdownText.setText("正在为您定制音乐大厅.. 0" + countdownSeconds + "秒");
            if (countdownSeconds == 0) {
                handler.removeCallbacks(this);
                handler.sendEmptyMessage(10040);
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        gson = new GsonBuilder().disableHtmlEscaping().create();

        countdownText = (TextView) findViewById(R.id.tv_time);
        countdownText.setVisibility(View.INVISIBLE);

        dalsariaImage = (ImageView) findViewById(R.id.iv_dalsaria);

        adText = (TextView) findViewById(R.id.tv_ad_text);
        adText.setVisibility(View.INVISIBLE);

        splashImage = (ImageView) findViewById(R.id.iv_splash);

        // Measures the display and stores its mode type on the application before any later screen
        // reads it.
        DeviceUtils.getDisplayPixels measuredResolution = new DeviceUtils.getDisplayPixels(SplashActivity.this);
        MyApplication.getInstance().setModeType(measuredResolution.modeType);

        dalsariaImage.setVisibility(View.GONE);

        // A link without "fromkw" passes null to parseInt. That throws NumberFormatException,
        // which is caught here, so fromKw keeps -1.
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String fromKw = uri.getQueryParameter("fromkw");
                this.fromKw = Integer.parseInt(fromKw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserInfoHelper.autoLogin();
        fetchSplashConfig();
        // Fallback in case a request never answers. Because of mainLaunched, a 10040 that arrives
        // after another path has already opened the main screen does nothing.
        handler.sendEmptyMessageDelayed(10040, 8000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages and the countdown, so nothing starts an activity or touches
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Not calling super for BACK means the default back tracking never starts, so the back key
        // cannot leave the splash.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取IP地址。
     */
    public void fetchIpAddress() {
        // The raw response body becomes the session id. Only this reply moves on to
        // restoreCachedConfig, so the config step always comes after the IP request.
        OKUtils okUtils = OKUtils.getInstance();
        String urlService = "http://api.music.example/getip";
        okUtils.requestRaw(urlService, "0", new OKUtils.FuncAD() {
            @Override
            public void onResponse(String jsonString) {
                MyApplication.getInstance().setSessionId(jsonString);

                restoreCachedConfig();
            }
        });
    }

    /**
     * 加载开机广告。
     */
    public final void loadAdvertisement() {
        // Requests ad slot "3001" at 1280×720. The markup it returns is used directly as the image
        // URL for message 10001.
        GetAD.getInstance().setActivity(this);
        GetAD.getInstance().requestAd("3001", 1280, 720, new GetAD.CallBackListener() {
            @Override
            public void onAdMarkup(String markup) {
                splashImageUrl = markup;
                if (UserInfoHelper.isTvVipUser()) { // 如果是会员就直接跳过。
                    handler.sendEmptyMessage(10002);
                } else { // 非会员播放广告。
                    handler.sendEmptyMessage(10001);
                }
            }

            @Override
            public void onStatus(int status) {
                if (status != 200) {
                    handler.sendEmptyMessage(10002);
                }
            }

            @Override
            public void onDuration(int duration) {
            }
        });
    }

    // 下载开机大图
    public final void startImageDownload(String url) {
        // Saves to the disk cache directory under "a000", the same path that message 10050 checks
        // on a later start.
        final String cachePath = FileUtils.getDiskCacheDir(SplashActivity.this.getApplicationContext()).getPath();
        HttpClient.download(url, cachePath, "a000", new HttpCallback<File>() {
            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Only a 200 reply is parsed. Message 10050 is then sent after 200 ms. Any other reply sends
     * nothing, which leaves the 8-second fallback.
     */
    public void fetchSplashConfig() {
        try {
            RequestParams params = new RequestParams(getApplicationContext());
            OKUtils okUtils = OKUtils.getInstance();
            String action = "http://api.tv.example/index/splash";
            okUtils.request(action, params, new OKUtils.Func1() {

                @Override
                public void onResponse(HttpResult result) {
                    if (result.getCode() == 200) {

                        splashModel = gson.fromJson(result.getData().toString(), LoadSplashModel.class);

                        handler.sendEmptyMessageDelayed(10050, 200);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On 200 it stores the expiry and the ad flag in preferences and caches the body under the
     * recommendvertical key, which restoreCachedConfig reads back. A failed reply shows its
     * message and sends no 10020, so only the fallback opens the main screen.
     */
    public void fetchRecommendConfig() {
        try {
            RequestParams params = new RequestParams(getApplicationContext());
            OKUtils okUtils = OKUtils.getInstance();
            String action = "http://api.tv.example/index/recommend";
            okUtils.request(action, params, new OKUtils.Func1() {
                @Override
                public void onResponse(HttpResult result) {
                    if (result.getCode() == 200) {

                        final HomeAlbumModel homeData = gson.fromJson(result.getData().toString(), HomeAlbumModel.class);
                        if (homeData != null) {
                            int cacheExpire = homeData.expire;
                            SplashActivity.this.adFlag = homeData.data.admax;

                            SharedPreferencesUtil.saveData("choiexpire", cacheExpire);
                            SharedPreferencesUtil.saveData("conf_load_ad", adFlag);

                            String url = "http://api.tv.example/index/recommendvertical";

                            UrlCache.saveCache(SplashActivity.this.getApplicationContext(), result.getData().toString(), url);

                            handler.sendEmptyMessage(10020);
                        }
                    } else {
                        Toast.makeText(SplashActivity.this.getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cached recommend data when an expiry has been saved and the cache returns
     * something. For example, a choiexpire of 0 or a null read calls fetchRecommendConfig instead.
     * An empty string sends nothing, so only the 8-second fallback remains.
     */
    public final void restoreCachedConfig() {
        int cacheExpire = (int) SharedPreferencesUtil.getData("choiexpire", 0);
        if (cacheExpire != 0) {
            String url = "http://api.tv.example/index/recommendvertical";
            String jsonStr = UrlCache.readCache(this.getApplicationContext(), url, cacheExpire);
            if (jsonStr != null) {
                if (!jsonStr.isEmpty()) {
                    HomeAlbumModel homeAlbumModel = gson.fromJson(jsonStr, HomeAlbumModel.class);
                    if (homeAlbumModel != null) {
                        // A null data field throws here and is caught. adFlag then keeps its
                        // previous value, and 10020 is still sent.
                        try {
                            if (homeAlbumModel.data.admax != null) {
                                adFlag = homeAlbumModel.data.admax;
                            } else {
                                adFlag = "0";
                            }
                            SharedPreferencesUtil.saveData("choiexpire", cacheExpire);
                            SharedPreferencesUtil.saveData("conf_load_ad", adFlag);
                        } catch (Exception e) {
                        }
                        handler.sendEmptyMessageDelayed(10020, 500);
                    }
                }
            } else {
                // 本地缓存不存在。
                fetchRecommendConfig();
            }
        } else {
            // 没有记录缓存有效期。
            fetchRecommendConfig();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
