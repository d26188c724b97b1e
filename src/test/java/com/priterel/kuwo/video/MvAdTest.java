package com.priterel.kuwo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.TabMainActivity;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdExchange;

/** Pausing a full-screen MV shows the ad exchange's pause image and counts its impression; BACK resumes without it. */
@RunWith(RobolectricTestRunner.class)
public class MvAdTest {

    @Test
    public void pauseShowsTheExchangesImage() throws Exception {
        TabMainActivity main = MvPlayTest.startApp();
        main.setPlayMv(MvPlayTest.mvs(), 0, 0, false);
        MvPlayTest.prepared(main.videoView);
        main.enterFullScreen();
        int impressions = AdExchange.IMPRESSIONS.get();
        MvPlayTest.key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 30 && AdExchange.IMPRESSIONS.get() == impressions; i++) {
            AppHost.run(100);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_pause_ad).getVisibility());
        assertEquals("http://img.admax.example/ad/3002_1280x720.png", main.pauseAdImageUrl);
        assertTrue(AdExchange.IMPRESSIONS.get() > impressions);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, main.findViewById(R.id.layout_pause_ad).getVisibility());
        assertEquals(cn.zenrevik.base.view.KwVideoView.State.Playing, main.videoView.getState());
    }
}
