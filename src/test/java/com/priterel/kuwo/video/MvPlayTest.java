/*
 * Holds the helpers the MV tests share, plus two tests of the MV tab's player. startApp brings the
 * app up against the test server with the ad switch set. mvs fetches the recommended videos
 * through the video API and wraps them for setPlayMv. prepared does the platform player's part
 * once the view reaches UrlPrepare, and key sends a full press. The tests drive TabMainActivity
 * through seeks, pause, completion, buffering and errors, checking its state, index and views.
 */
package com.priterel.kuwo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.view.KwVideoView;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;

import com.priterel.kuwo.activity.TabMainActivity;
import com.priterel.kuwo.model.KwMVModel;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Logs;

/** The MV tab's player: plays an MV, seeks, pauses with the overlay, goes on at the end (reported), loops, buffering and errors. */
@RunWith(RobolectricTestRunner.class)
public class MvPlayTest {

    static TabMainActivity startApp() throws Exception {
        return startApp("0");
    }

    /** The app from its start, the backend's ad switch (admax, "1" plays the pre-roll before MVs) as given. */
    static TabMainActivity startApp(String admax) throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        // Edits the server's setting row before launch, so the app reads the chosen value at
        // start.
        standin.Catalogue.where("setting", "key", "admax").get(0).put("value", admax);
        return (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
    }

    /** The MVs the MV tab gets from the video API. */
    static ArrayList<KwMVModel.MVdata> mvs() throws Exception {
        final AtomicReference<List<Video>> got = new AtomicReference<>();
        // The fetch answers through the listener, not in this call, so the result stays null until
        // then.
        KwVideoApi.fetchRecommendVideo(new KwVideoListener<List<Video>>() {
            @Override
            public void onFetched(int code, String msg, List<Video> result) {
                got.set(result);
            }
        });
        // Polls up to 50 steps of 100 ms (5 s). If nothing arrived by then, the loop below fails
        // on a null list.
        for (int i = 0; i < 50 && got.get() == null; i++) {
            AppHost.run(100);
        }
        ArrayList<KwMVModel.MVdata> list = new ArrayList<>();
        // Wraps each Video in its own MVdata, keeping the API's order, since setPlayMv takes the
        // model list.
        for (Video v : got.get()) {
            KwMVModel.MVdata d = new KwMVModel.MVdata();
            d.setVideo(v);
            list.add(d);
        }
        return list;
    }

    /** Plays the host's part once the view has its address: the media player prepares the stream. */
    static MediaPlayer prepared(KwVideoView view) throws Exception {
        // Waits up to 5 s for UrlPrepare, the state in which the view has set its address, then
        // asserts it.
        for (int i = 0; i < 50 && view.getState() != KwVideoView.State.UrlPrepare; i++) {
            AppHost.run(100);
        }
        assertEquals(KwVideoView.State.UrlPrepare, view.getState());
        // The address sits in the private mUri field. valueOf turns an unset field into the text
        // "null" instead of throwing.
        String url = String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(view, "mUri"));
        // Registering 60000 ms media info for that exact address lets the shadow MediaPlayer
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        ShadowVideoView shadow = Shadow.extract(view);
        // The view's own duration is set to 60000 as well, so seeks and positions fall within the
        // clip.
        shadow.setDuration(60000);
        // Firing the prepared listener moves the view to Playing. The player is returned for later
        // completion, info and error callbacks.
        shadow.getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    static void key(TabMainActivity main, int code) {
        // Sends down, then up, since the activity may act on either edge.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void mvPlaysSeeksPausesAndGoesOn() throws Exception {
        TabMainActivity main = startApp();
        ArrayList<KwMVModel.MVdata> list = mvs();
        main.setPlayMv(list, 0, 0, false);
        MediaPlayer mp = prepared(main.videoView);
        assertEquals(KwVideoView.State.Playing, main.videoView.getState());

        main.enterFullScreen();
        ShadowVideoView shadow = Shadow.extract(main.videoView);
        main.videoView.seekTo(10000);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.run(2000);
        // Worked example: seek to 10000, one RIGHT press, position 13000, so a press steps 3000
        // ms.
        assertEquals(13000, main.videoView.getCurrentPosition());
        Thread.sleep(1100); // presses within a second of real time gather into one later seek
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        AppHost.run(2000);
        // After the real-time gap, LEFT steps back 3000 ms, from 13000 to 10000.
        assertEquals(10000, main.videoView.getCurrentPosition());

        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // 1500 ms lets the pause and its overlay take effect before the checks.
        AppHost.run(1500);
        assertEquals(KwVideoView.State.Paused, main.videoView.getState());
        assertEquals(View.VISIBLE, main.findViewById(com.priterel.kuwo.R.id.tabmain_play_pause).getVisibility());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(KwVideoView.State.Playing, main.videoView.getState());

        // Log count before completion, so only the reports sent when the MV goes on are searched.
        int reports = Logs.RECEIVED.size();
        shadow.getOnCompletionListener().onCompletion(mp);
        AppHost.run(1000);
        // Completion moves the index from 0 to 1, and the next MV then prepares and plays.
        assertEquals(1, main.currentVideoIndex);
        assertTrue(Logs.RECEIVED.subList(reports, Logs.RECEIVED.size()).toString().contains("report/playrecord"));
        prepared(main.videoView);
        assertEquals(KwVideoView.State.Playing, main.videoView.getState());
    }

    @Test
    public void bufferingShowsTheLoaderAndAnErrorReplays() throws Exception {
        TabMainActivity main = startApp();
        // Starts at index 1 with the last argument true; in this test that makes the MV's end
        // replay it.
        main.setPlayMv(mvs(), 1, 0, true);
        MediaPlayer mp = prepared(main.videoView);
        ShadowVideoView shadow = Shadow.extract(main.videoView);
        View loading = main.findViewById(com.priterel.kuwo.R.id.progress_view);
        // BUFFERING_END hides the loader and BUFFERING_START shows it, both through the view's
        // info listener.
        main.videoView.onInfoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, loading.getVisibility());
        main.videoView.onInfoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // An error shows the network toast and keeps index 1, and the view prepares the same MV
        // again.
        shadow.getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("播放出错，请检查网络是否正常~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.currentVideoIndex);
        prepared(main.videoView);
        // loop: the end replays the same MV
        shadow.getOnCompletionListener().onCompletion(mp);
        assertEquals(1, main.currentVideoIndex);
        prepared(main.videoView);
    }
}
