/*
 * Opens the full-screen MV screens from the home grid and from a topic link. It then checks the
 * stream address, the current id, the playlist, and going on after completion. waitForList polls a
 * RecyclerView until its adapter has items, and uri reads the view's private stream address. The
 * pre-roll and prepare steps are borrowed from the MV ad and play tests.
 */
package com.priterel.kuwo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.zenrevik.base.view.KwVideoView;

import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.TabMainActivity;
import com.priterel.kuwo.activity.TopicKwMVActivity;
import com.priterel.kuwo.activity.VideoPlayActivity;
import com.priterel.kuwo.testing.AppHost;
import com.priterel.kuwo.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

/** The full-screen MV screens open from their links (21 one MV, 22 an MV topic after its pre-roll), play, list more MVs and go on. */
@RunWith(RobolectricTestRunner.class)
public class MvScreensTest {

    static void waitForList(RecyclerView list) throws Exception {
        // Polls up to 50 steps of 100 ms; the assertion then fails if the list is still empty.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            AppHost.run(100);
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    static String uri(KwVideoView view) {
        // valueOf turns an unset address into the text "null" instead of throwing.
        return String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(view, "mUri"));
    }

    @Test
    public void homeMvTilePlaysTheMvAndTheListPlaysAnother() throws Exception {
        TabMainActivity main = MvPlayTest.startApp();
        // Focusing the featured tab brings up its fragment, whose blocks load later.
        main.tabChoiceness.requestFocus();
        ViewGroup blocks = (ViewGroup) main.choicenessFragment.getView().findViewById(R.id.choiceness_blocks);
        // Waits for the first block; the next line clicks the third tile in its row.
        AppHost.await(() -> blocks.getChildCount() > 0);
        ((ViewGroup) blocks.getChildAt(0).findViewById(R.id.choiceness_block_row)).getChildAt(2).performClick();
        // Follows the click for up to 3000 ms to the MV screen it opened.
        VideoPlayActivity screen = (VideoPlayActivity) AppHost.follow(main, 3000);
        KwVideoView view = (KwVideoView) screen.findViewById(R.id.playview);
        MvPlayTest.prepared(view);
        // The address and the current id both carry 5001, the tile's MV.
        assertTrue(uri(view).contains("5001_MP4"));
        assertEquals(5001, screen.currentVideo.getVideoData().getId());
        assertEquals(KwVideoView.State.Playing, view.getState());

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.mv_playlist);
        waitForList(list);
        // DOWN moves focus to the playlist before one of its rows is clicked.
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        AppHost.run(500);
        // Row 2 holds 5003. Completion then goes on to 5004.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        android.media.MediaPlayer mp = MvPlayTest.prepared(view);
        assertTrue(uri(view).contains("5003_MP4"));
        assertEquals(5003, screen.currentVideo.getVideoData().getId());

        ShadowVideoView shadow = Shadow.extract(view);
        shadow.getOnCompletionListener().onCompletion(mp);
        AppHost.run(1000);
        assertEquals(5004, screen.currentVideo.getVideoData().getId());
        MvPlayTest.prepared(view);
        assertEquals(KwVideoView.State.Playing, view.getState());
    }

    @Test
    public void topicLinkPlaysThePrerollWithKeysBlockedThenTheTopicsMvs() throws Exception {
        TabMainActivity main = MvPlayTest.startApp("1");
        // Link type 22, with the other arguments as given, opens the MV topic screen.
        ActivityUtil.startTargetActivity(main, "1", "22", "1", "华语MV", "0", "", "0");
        TopicKwMVActivity screen = (TopicKwMVActivity) AppHost.follow(main, 3000);
        KwVideoView view = (KwVideoView) screen.findViewById(R.id.playview);
        android.media.MediaPlayer ad = MvAdTest.prerollPlays(view);
        // The centre key is sent while the pre-roll plays, so it is blocked.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(KwVideoView.State.Playing, view.getState()); // keys blocked: no pause

        ShadowVideoView shadow = Shadow.extract(view);
        // Ending the pre-roll starts the topic's first MV, 5001, with a playlist of two, and lifts
        // the key block.
        shadow.getOnCompletionListener().onCompletion(ad);
        MvPlayTest.prepared(view);
        assertEquals(5001, screen.currentVideo.getVideoData().getId());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.mv_playlist)).getAdapter().getItemCount());
        assertFalse(screen.isKeyBlocked);
    }
}
