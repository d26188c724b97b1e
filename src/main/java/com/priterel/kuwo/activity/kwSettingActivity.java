/*
 * Settings screen whose entries each fill one shared text area or open another screen. onCreate
 * wires the four entries, shows the app version and requests the about data. The agreement entries
 * read what that request stored, so before it arrives they show the no-data text. The device entry
 * gathers system facts through readDeviceInfo and formats them with describe, and the update entry
 * starts TinkerCheckUpdateThread.
 */
package com.priterel.kuwo.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priterel.kuwo.R;
import com.priterel.kuwo.model.AboutusModel;
import com.priterel.kuwo.model.DeviceInfoModel;
import com.priterel.kuwo.utils.DeviceUtils;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.utils.TinkerCheckUpdateThread;
import com.umeng.analytics.MobclickAgent;

import cn.zenrevik.base.util.DeviceUtils2;

/**
 * 设置 (from the main screen's "more" button): the user and privacy agreements of the about data
 * (AboutusModel, opened in WebActivity), this device's info (DeviceInfoModel), the version and an
 * update check (TinkerCheckUpdateThread, which prompts only for a newer version).
 */
public class kwSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String ABOUTUS_URL = "http://api.tv.example/index/aboutus";

    public TextView contentText;
    /**
     * Null until the about request succeeds, and still null after a failed request.
     */
    public AboutusModel aboutusModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinTheme();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_kwsetting);
        getActivityStack().addActivity(this);
        contentText = (TextView) findViewById(R.id.tv_setting_content);
        findViewById(R.id.tv_setting_useragt).setOnClickListener(this);
        findViewById(R.id.tv_setting_privacy).setOnClickListener(this);
        findViewById(R.id.tv_setting_device).setOnClickListener(this);
        findViewById(R.id.tv_setting_update).setOnClickListener(this);
        // If the package info cannot be read, only the version line is left unset.
        try {
            ((TextView) findViewById(R.id.tv_setting_version)).setText(getString(R.string.setting_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first entry takes focus so the remote can move through the list.
        findViewById(R.id.tv_setting_useragt).requestFocus();

        OKUtils.getInstance().request(ABOUTUS_URL, new RequestParams(this), new OKUtils.Func1() {
            @Override
            public void onResponse(HttpResult t) {
                // Only a 200 reply is parsed; any other code shows the server message in the
                // content area.
                if (t.getCode() == 200) {
                    aboutusModel = new Gson().fromJson(t.getData().toString(), AboutusModel.class);
                } else {
                    contentText.setText(getString(R.string.setting_load_failed, t.getMessage()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_useragt:
                // Passes null when the about data has not arrived, and openAgreement turns that
                // into the no-data text.
                openAgreement(aboutusModel == null || aboutusModel.data == null ? null : aboutusModel.data.useragt);
                break;
            case R.id.tv_setting_privacy:
                openAgreement(aboutusModel == null || aboutusModel.data == null ? null : aboutusModel.data.privacyagt);
                break;
            case R.id.tv_setting_device:
                contentText.setText(describe(readDeviceInfo(this)));
                break;
            case R.id.tv_setting_update:
                contentText.setText(R.string.setting_update_checking);
                // The check runs on its own thread; the checking text appears at once.
                new TinkerCheckUpdateThread(this).start();
                break;
        }
    }

    public void openAgreement(String url) {
        // Null and empty urls both end here.
        if (TextUtils.isEmpty(url)) {
            contentText.setText(R.string.setting_no_data);
            return;
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Collects the facts in DeviceInfoModel's constructor order: API level, release, device,
     * serial, device id, board, model, manufacturer, the fixed type "tv", total memory in bytes,
     * total bytes of the data partition, CPU model, ABI, carrier name and default user agent.
     */
    public static DeviceInfoModel readDeviceInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Without a telephony service this is null, and the carrier becomes an empty string.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return new DeviceInfoModel(String.valueOf(Build.VERSION.SDK_INT), Build.VERSION.RELEASE, Build.DEVICE,
                Build.SERIAL, DeviceUtils.getUniqueDeviceId(context), Build.BOARD, Build.MODEL, Build.MANUFACTURER,
                "tv", String.valueOf(memoryInfo.totalMem), String.valueOf(statFs.getTotalBytes()),
                DeviceUtils2.getCpuModel(), Build.CPU_ABI,
                telephony == null ? "" : telephony.getNetworkOperatorName(), WebSettings.getDefaultUserAgent(context));
    }

    public String describe(DeviceInfoModel info) {
        // Labels are matched to values by index, so setting_device_labels needs at least 15
        // entries in the order of values. Fewer entries throw ArrayIndexOutOfBoundsException, and
        // extra ones are ignored.
        String[] labels = getResources().getStringArray(R.array.setting_device_labels);
        String[] values = {info.apilevel, info.osmodel, info.devname, info.sn, info.imei, info.buildboard, info.model,
                info.manufacturer, info.devicetype, info.totalmem, info.diskspace, info.cpuname, info.cpuabi,
                info.carrier, info.ua};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Each value becomes one line of the form "label: value" ending in a newline.
            sb.append(labels[i]).append(": ").append(values[i]).append('\n');
        }
        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("kwSettingActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("kwSettingActivity");
    }

    @Override
    public void onDestroy() {
        getActivityStack().removeActivity(this);
        super.onDestroy();
    }
}
