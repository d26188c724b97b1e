/*
 * Runs the app's start-up update check from end to end under Robolectric. startWithANewerVersion
 * sets the test server to offer a version one above the installed versionCode, with the given
 * force flag. It gives the installed package and the cached update.apk archive their signatures,
 * then launches the app and runs its looper. prompt picks the update dialog out of the dialogs
 * shown. The tests then confirm that dialog, press BACK on it, or check that it never appears when
 * the archive's signature differs.
 */
package com.priterel.kuwo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.KeyEvent;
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

import java.io.File;

/** At the start the app asks the stand-in for its newest version, and prompts to install a newer one it downloaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdateTest {
    @Test
    public void startPromptsForANewerVersionAndInstallsItsDownload() throws Exception {
        Activity main = startWithANewerVersion("0", SIGNED);
        UpdateAppDialog prompt = prompt();
        assertEquals("新版本", ((TextView) prompt.findViewById(R.id.tv_updatetext)).getText().toString());

        // Confirming with the centre key may start other activities before the install. The loop
        // skips queued intents until the first ACTION_VIEW, and it would reach a null intent if
        // none was started.
        prompt.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent install = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(main).getNextStartedActivity();
        }
        // The archive MIME type and the file provider's authority show that the APK is handed over
        // as a content URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.priterel.kuwo.fileProvider", install.getData().getAuthority());
    }

    @Test
    public void decliningAForcedUpdateLeavesTheAppForTheHomeScreen() throws Exception {
        startWithANewerVersion("1", SIGNED);
        prompt().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Lets posted work run for 200 ms so the broadcast sent after BACK is recorded.
        AppHost.run(200);
        boolean home = false;
        // Leaving for the home screen shows up as a close-system-dialogs broadcast with reason
        // "homekey". The OR keeps the flag true once any recorded broadcast matches.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            home |= Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(sent.getAction()) && "homekey".equals(sent.getStringExtra("reason"));
        }
        assertTrue(home);
    }

    @Test
    public void aDownloadNotSignedAsTheInstalledAppIsNotOffered() throws Exception {
        startWithANewerVersion("0", new Signature("0c0d"));
        // Also passes when no dialog was shown at all, so it checks only that no update dialog
        // appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof UpdateAppDialog);
        }
    }

    /**
     * Signature of the installed app; a download signed with it matches.
     */
    static final Signature SIGNED = new Signature("0a0b");

    /** The installed app is signed with SIGNED; the device reads the download as this app signed with the given one. */
    static Activity startWithANewerVersion(String force, Signature downloadSignedWith) throws Exception {
        // The server starts first because its catalogue rows are edited next. For example,
        // installed versionCode 1 makes the backend offer 2.
        AppHost.startServer();
        int installed = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.priterel.kuwo", 0).versionCode;
        standin.Catalogue.where("setting", "key", "update_version").get(0).put("value", String.valueOf(installed + 1));
        standin.Catalogue.where("setting", "key", "update_force").get(0).put("value", force);
        AppHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Set after setUp, on the package manager's own record, so the app's lookup of its own
        // signatures returns SIGNED.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{SIGNED};
        PackageInfo download = new PackageInfo();
        download.packageName = app.getPackageName();
        download.signatures = new Signature[]{downloadSignedWith};
        // Registers archive info at the disk cache directory plus update.apk, so reading that
        // archive yields the chosen signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(FileUtils.getDiskCacheDir(app), "update.apk").getPath(), download);
        // Follows the launch for up to 9000 ms, then runs 3000 ms more for the check and the
        // dialog.
        Activity main = AppHost.follow(AppHost.launch(), 9000);
        AppHost.run(3000);
        return main;
    }

    static UpdateAppDialog prompt() {
        UpdateAppDialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last update dialog in the order shown, or null if there is none.
            prompt = dialog instanceof UpdateAppDialog ? (UpdateAppDialog) dialog : prompt;
        }
        assertNotNull(ShadowDialog.getShownDialogs().toString(), prompt);
        return prompt;
    }
}
