package com.priterel.kuwo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.zenrevik.base.view.KwVideoView;

import com.google.gson.Gson;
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

/** The full-screen MV screens open from their links (21 one MV, 22 an MV topic), play, list more MVs and go on. */
@RunWith(RobolectricTestRunner.class)
public class MvScreensTest {

    static void waitForList(RecyclerView list) throws Exception {
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            AppHost.run(100);
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void mvLinkPlaysTheMvAndGoesOnWithTheList() throws Exception {
        TabMainActivity main = MvPlayTest.startApp();
        String json = new Gson().toJson(MvPlayTest.mvs().get(2).getVideo());
        ActivityUtil.startTargetActivity(main, "5003", "21", json, "Open Road", "2", "", "0");
        VideoPlayActivity screen = (VideoPlayActivity) AppHost.follow(main, 3000);
        KwVideoView view = (KwVideoView) screen.findViewById(R.id.playview);
        android.media.MediaPlayer mp = MvPlayTest.prepared(view);
        assertTrue(String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(view, "mUri")).contains("5003_MP4"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.mv_playlist);
        waitForList(list);

        ShadowVideoView shadow = Shadow.extract(view);
        shadow.getOnCompletionListener().onCompletion(mp);
        AppHost.run(1000);
        assertEquals(5001, screen.currentVideo.getVideoData().getId());
        MvPlayTest.prepared(view);
        assertEquals(KwVideoView.State.Playing, view.getState());
    }

    @Test
    public void topicLinkPlaysTheTopicsMvsAfterThePrerollRequest() throws Exception {
        TabMainActivity main = MvPlayTest.startApp();
        ActivityUtil.startTargetActivity(main, "1", "22", "1", "华语MV", "0", "", "0");
        TopicKwMVActivity screen = (TopicKwMVActivity) AppHost.follow(main, 3000);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.mv_playlist);
        waitForList(list);
        KwVideoView view = (KwVideoView) screen.findViewById(R.id.playview);
        MvPlayTest.prepared(view);
        assertTrue(screen.adMarkup != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(5001, screen.currentVideo.getVideoData().getId());
    }
}
