/*
 * Walks the full-screen definition menu through logged-out, logged-in and app-side VIP states. For
 * each option it checks whether the view switches quality or starts the login or pay screen.
 * nextStarted tells which screen a click opened by draining the activity's queue of started
 * intents.
 */
package com.priterel.kuwo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.base.bean.video.MvQuality;

import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.KPayActivity;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.activity.TabMainActivity;
import com.priterel.kuwo.activity.kwLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The definition menu of the full-screen MV: 480 free, 720 after login, 1080 only for TV VIP, checked twice. */
@RunWith(RobolectricTestRunner.class)
public class MvDefinitionTest {

    /**
     * Drains every queued intent and returns the class of the last one with a component, or null
     * if none had one. As a side effect, earlier starts are cleared.
     */
    static String nextStarted(TabMainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        String last = null;
        while (next != null) {
            last = next.getComponent() == null ? last : next.getComponent().getClassName();
            next = shadowOf(main).getNextStartedActivity();
        }
        return last;
    }

    @Test
    public void definitionsKeepTheirGates() throws Exception {
        TabMainActivity main = MvPlayTest.startApp();
        main.setPlayMv(MvPlayTest.mvs(), 0, 0, false);
        MvPlayTest.prepared(main.videoView);
        main.enterFullScreen();
        // Discards whatever the app started so far, so later calls see only the menu's starts.
        nextStarted(main);
        // MENU shows the controls; clicking the definition item then opens the three choices.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.findViewById(R.id.ll_def).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_def_click).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_def_mid).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_def_max).getVisibility());

        // logged out: 720 and 1080 both ask for a login
        main.findViewById(R.id.ll_def_mid).performClick();
        assertEquals(kwLoginActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.ll_def_max).performClick();
        assertEquals(kwLoginActivity.class.getName(), nextStarted(main));

        // logged in: 720 plays, 1080 asks for TV VIP
        MyApplication.getInstance().setUserId("7");
        main.findViewById(R.id.ll_def_mid).performClick();
        // 720 maps to MP4UL, and the next prepare checks that the stream address carries it too.
        assertEquals(MvQuality.MP4UL, main.videoView.getMvQuality());
        MvPlayTest.prepared(main.videoView);
        assertTrue(String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(main.videoView, "mUri")).contains("MP4UL"));
        main.findViewById(R.id.ll_def_max).performClick();
        assertEquals("电视会员 才可以设置蓝光MV~", ShadowToast.getTextOfLatestToast());
        // The refusal both shows the toast and opens the pay screen.
        assertEquals(KPayActivity.class.getName(), nextStarted(main));

        // the app thinking the user is VIP is not enough: the player asks the SDK itself
        MyApplication.getInstance().setState(1);
        main.findViewById(R.id.ll_def_max).performClick();
        // Quality stays MP4UL: the app-side state alone does not unlock 1080.
        assertEquals(MvQuality.MP4UL, main.videoView.getMvQuality());

        // 480 is always free
        main.findViewById(R.id.ll_def_nor).performClick();
        // Choosing 480 sets MP4 whatever the login state.
        assertEquals(MvQuality.MP4, main.videoView.getMvQuality());
    }
}
