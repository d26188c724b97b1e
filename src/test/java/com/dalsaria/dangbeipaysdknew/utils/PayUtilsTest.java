package com.dalsaria.dangbeipaysdknew.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of use of the pay utilities, which nothing in the app calls: DES as written, font loading and
 * screen scaling from the 1920x1080 design size. (Base64 is Base64CoderTest's.)
 */
@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    @Test
    public void desAsWrittenHasNoUsableKeySoBothWaysGiveEmptyText() {
        // the key and IV in the code are empty, which DES/CBC refuses: the code logs it and answers ""
        assertEquals("", DesCipher.encryptText("order=1"));
        assertEquals("", DesCipher.decryptText(Base64Coder.encode("12345678".getBytes())));
    }

    @Test
    public void aFontMissingFromTheAssetsGivesNoTypeface() {
        assertNull(FontLoader.getInstance().createTypeface(RuntimeEnvironment.getApplication().getAssets(), "fonts/pay.ttf"));
    }

    @Test
    public void designSizesScaleToTheScreenAndA672LineScreenCountsAs720() throws Exception {
        AppHost.setUp(); // the app's own services, which its Application binds
        Activity activity = Robolectric.setupActivity(Activity.class);
        ScreenAdapter.initScreenSize(activity);
        assertEquals(1280, ScreenAdapter.scaleWidth(1920));
        assertEquals(720, ScreenAdapter.scaleHeight(1080));
        assertEquals(66, ScreenAdapter.scaleMin(100));

        RuntimeEnvironment.setQualifiers("h672dp");
        ScreenAdapter.initScreenSize(Robolectric.setupActivity(Activity.class));
        assertEquals(720, ScreenAdapter.scaleHeight(1080));
    }
}
