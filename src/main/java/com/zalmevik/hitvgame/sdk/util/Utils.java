/*
 * SDK helpers that all go through Global.application: resource lookup by name, installed-package
 * checks, opening a market page, bitmap decoding and a device description string.
 */
package com.zalmevik.hitvgame.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.zalmevik.hitvgame.sdk.Constant;
import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.service.PayLog;

import java.io.IOException;

public class Utils {

    /**
     * Looks a resource up by name in the host app, which carries the SDK's layouts and ids.
     */
    public static int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the host
        // package.
        return Global.application.getResources().getIdentifier(name, type, Global.application.getPackageName());
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            Global.application.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openMarketDetails(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The new-task flag is needed because the activity is started from the application
        // context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Global.application.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app handles market links, only an error line is logged and the call returns
            // normally.
            PayLog.error(Constant.TAG, "no market for " + packageName);
        }
    }

    public static Bitmap loadBitmap(String path) throws IOException {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        // A null path and an undecodable file both end in the same IOException.
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        return bitmap;
    }

    public static String getProductInfo() {
        // Example: manufacturer, model and release joined with bars, as in MAKER|MODEL|9.
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }
}
