/*
 * Runs the whole app once as a printed walkthrough. It starts the server and the app's services,
 * then launches each activity and follows it to the next, printing each screen's visible texts and
 * saving it as a PNG. Any Throwable is caught and printed with the step that was reached, so app
 * errors never fail this test.
 */
package com.priterel.kuwo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric, the Android host here, creates the app's Application and
 * launches the launcher activity with the stand-in server running, follows it to the main screen,
 * prints what each screen shows and draws it to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // step is updated before each stage so the catch block can say where the run stopped.
        String step = "stand-in server";
        try {
            AppHost.startServer();
            step = "the app's services";
            AppHost.setUp();
            AppHost.run(2000);
            // Printed after a 2000 ms run so the services have had time to start; a missing remote
            // interface prints as null.
            System.out.println("== services: main " + cn.zenrevik.service.MainService.status + ", remote "
                    + cn.zenrevik.unkeep.service.remote.RemoteServiceConnection.getInstance().getRemoteInterface());
            step = "launcher activity";
            Activity activity = AppHost.launch();
            // n numbers the screens from 1 for the printout and file names. The loop ends when
            // follow returns null, meaning no next screen appeared within 8000 ms.
            for (int n = 1; activity != null; n++) {
                AppHost.run(3000);
                show(activity, n);
                step = "the screen after " + activity.getClass().getSimpleName();
                activity = AppHost.follow(activity, 8000);
            }
            System.out.println("== the app runs; it stopped on no error");
        } catch (Throwable e) {
            System.out.println("== stopped at: " + step + " (" + e + ")");
            e.printStackTrace(System.out);
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        for (String text : AppHost.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a screen not yet laid out is listed
        // without a picture.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; if target is missing, the exception
            // ends the walkthrough through the catch above.
            File png = new File("target/screen-" + n + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + png.getPath() + ")");
        }
    }
}
