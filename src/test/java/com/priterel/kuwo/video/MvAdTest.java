/*
 * Checks the two ad paths of the MV player in TabMainActivity against the ad exchange served by
 * the test host. prerollPlays waits until the view is given the pre-roll file, then does the
 * platform player's part. It registers a 10000 ms clip, prepares a MediaPlayer and fires the
 * prepared and rendering-start callbacks. The pre-roll test covers the countdown, the key block
 * and the hand-over to the MV. The other tests cover the MV going on without a pre-roll, and the
 * pause image with its impression count.
 */
package com.priterel.kuwo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.base.view.KwVideoView;

import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.TabMainActivity;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import standin.AdExchange;

/**
 * Pausing a full-screen MV shows the ad exchange's pause image and counts its impression; BACK resumes without it.
 * With the backend's ad switch on, the exchange's pre-roll plays before the MV, keys blocked and counting down.
 */
@RunWith(RobolectricTestRunner.class)
public class MvAdTest {

    /** Waits for the player to be handed the exchange's pre-roll, and plays the host's part: it prepares and renders. */
    static MediaPlayer prerollPlays(KwVideoView view) throws Exception {
        ShadowVideoView shadow = Shadow.extract(view);
        // Polls until the shadow's video path ends in the pre-roll file. valueOf keeps a null path
        // from throwing while it waits.
        AppHost.await(() -> String.valueOf(shadow.getVideoPath()).endsWith("/ad/3003.mp4"));
        // Media info registered for that exact path lets the shadow MediaPlayer prepare it, with a
        // 10000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shadow.getVideoPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(shadow.getVideoPath());
        mp.prepare();
        shadow.getOnPreparedListener().onPrepared(mp);
        // Rendering start goes to the view's own info listener field, not to a shadow listener.
        view._infoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return mp;
    }

    @Test
    public void prerollPlaysWithKeysBlockedThenTheMv() throws Exception {
        // Ad switch "1" turns the pre-roll on.
        TabMainActivity main = MvPlayTest.startApp("1");
        main.setPlayMv(MvPlayTest.mvs(), 0, 0, false);
        MediaPlayer ad = prerollPlays(main.videoView);
        assertTrue(main.prerollAdPlaying && main.isKeyBlocked);
        AppHost.run(1000);
        assertEquals(View.VISIBLE, main.prerollAdText.getVisibility());
        // Worked example: a 10000 ms pre-roll after 1000 ms of run time shows 9 seconds left.
        assertEquals("广告9秒", main.prerollAdText.getText().toString());
        main.enterFullScreen();
        MvPlayTest.key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(KwVideoView.State.Playing, main.videoView.getState()); // keys blocked: no pause

        ShadowVideoView shadow = Shadow.extract(main.videoView);
        // Ending the pre-roll hands the view over to the MV, which then needs its own prepare.
        shadow.getOnCompletionListener().onCompletion(ad);
        MvPlayTest.prepared(main.videoView);
        assertFalse(main.prerollAdPlaying || main.isKeyBlocked);
        assertEquals(View.INVISIBLE, main.prerollAdText.getVisibility());
        assertEquals(main.mvList.get(0).getVideo().getId(), main.videoView.video.getId());
    }

    /** No pre-roll from the exchange (21002): the MV plays, and its end goes on to the next one. */
    @Test
    public void withoutAPrerollTheMvsGoOn() throws Exception {
        TabMainActivity main = MvPlayTest.startApp();
        main.setPlayMv(MvPlayTest.mvs(), 0, 0, false);
        MvPlayTest.prepared(main.videoView);
        // Sends 21002 straight to the activity's handler. The view then prepares again for the
        // same first MV, so the index is still 0.
        TabMainActivity.getHandler(main).sendEmptyMessage(21002);
        MediaPlayer mp = MvPlayTest.prepared(main.videoView);
        assertEquals(0, main.currentVideoIndex);
        ShadowVideoView shadow = Shadow.extract(main.videoView);
        // Completion of the MV moves the index from 0 to 1 once the handler has run.
        shadow.getOnCompletionListener().onCompletion(mp);
        AppHost.run(1000);
        assertEquals(1, main.currentVideoIndex);
    }

    @Test
    public void pauseShowsTheExchangesImage() throws Exception {
        TabMainActivity main = MvPlayTest.startApp();
        main.setPlayMv(MvPlayTest.mvs(), 0, 0, false);
        MvPlayTest.prepared(main.videoView);
        main.enterFullScreen();
        // Impression count before the pause, so only new impressions are compared.
        int impressions = AdExchange.IMPRESSIONS.get();
        MvPlayTest.key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // Polls in 100 ms steps, at most 30 times (3 s), until the exchange records an impression.
        for (int i = 0; i < 30 && AdExchange.IMPRESSIONS.get() == impressions; i++) {
            AppHost.run(100);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_pause_ad).getVisibility());
        assertEquals("http://img.admax.example/ad/3002_1280x720.png", main.pauseAdImageUrl);
        assertTrue(AdExchange.IMPRESSIONS.get() > impressions);

        // BACK both hides the pause layout as GONE and resumes play.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, main.findViewById(R.id.layout_pause_ad).getVisibility());
        assertEquals(KwVideoView.State.Playing, main.videoView.getState());
    }
}
