/*
 * Opens kwSettingActivity, from the main screen or directly, lets it load through AppHost.run,
 * then checks its visible texts, the intent its privacy item starts and the dialogs the update
 * check shows. openSettings edits the served update_version setting before the app starts, so the
 * newest version the server names is the installed versionCode itself. The failure test stops the
 * server instead and starts settings without the main screen.
 */
package com.priterel.kuwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.priterel.kuwo.R;
import com.priterel.kuwo.testing.AppHost;
import com.priterel.kuwo.view.UpdateAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Settings, opened from the main screen's "more" button: its items, the agreements of the stand-in, device info, the update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** The app started with the stand-in naming the installed version as the newest one, and its settings opened. */
    private static kwSettingActivity openSettings() throws Exception {
        // The server must be running before its catalogue is edited; the value written is the
        // versionCode read from the package manager, so it matches the installed build on any
        // build.
        AppHost.startServer();
        standin.Catalogue.where("setting", "key", "update_version").get(0).put("value", String.valueOf(
                RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.priterel.kuwo", 0).versionCode));
        AppHost.setUp();
        TabMainActivity main = (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
        main.findViewById(R.id.main_more_help).performClick();
        kwSettingActivity settings = (kwSettingActivity) AppHost.start(kwSettingActivity.class,
                AppHost.started(main, kwSettingActivity.class));
        // 1.5 s gives the screen time to fetch its agreement pages before the caller reads its
        // views.
        AppHost.run(1500);
        return settings;
    }

    @Test
    public void moreButtonOpensSettingsWithTheAgreementsOfTheStandIn() throws Exception {
        kwSettingActivity settings = openSettings();
        List<String> texts = AppHost.visibleTexts(settings);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("设置", "用户协议", "隐私政策", "设备信息", "检查更新",
                "当前版本：" + settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName)));

        settings.findViewById(R.id.tv_setting_privacy).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The privacy item does not show the page itself; it passes the page address to
        // WebActivity in the url extra.
        assertEquals("http://api.tv.example/page/privacyagt.html", web.getStringExtra("url"));

        settings.findViewById(R.id.tv_setting_device).performClick();
        String info = ((TextView) settings.findViewById(R.id.tv_setting_content)).getText().toString();
        // Device info is written into the same content view, and the model must appear as a whole
        // value after ": " and before a line break.
        assertTrue(info, info.contains(": " + android.os.Build.MODEL + "\n"));
    }

    @Test
    public void settingsSayWhenTheAgreementsCannotBeLoaded() throws Exception {
        // With the server stopped before anything starts, every request from the settings screen
        // fails, and the content view shows the load error.
        standin.StandIn.stop();
        AppHost.setUp();
        kwSettingActivity settings = (kwSettingActivity) AppHost.start(kwSettingActivity.class, new Intent());
        AppHost.run(2000);
        TextView content = (TextView) settings.findViewById(R.id.tv_setting_content);
        assertEquals("加载失败：failure", content.getText().toString());
        settings.findViewById(R.id.tv_setting_useragt).performClick();
        // With no agreement loaded, the user agreement item starts no WebActivity and writes a
        // placeholder text into the content view instead.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("暂无内容", content.getText().toString());
    }

    @Test
    public void updateCheckDoesNotPromptForTheInstalledVersion() throws Exception {
        kwSettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_setting_update).performClick();
        AppHost.run(3000);
        // Only an UpdateAppDialog fails the test; other dialogs shown during the run are allowed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof UpdateAppDialog);
        }
    }
}
