/*
 * Boots the app from splash to TabMainActivity with startApp and tests the tabs, remote focus, the
 * launch notice, the artist tab and the skins button. Server behaviour is changed through Quku's
 * static switches, which are reset in a finally block. MyApplication's user id and state are set
 * directly and put back at the end of the test that changes them.
 */
package com.priterel.kuwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.priterel.kuwo.R;
import com.priterel.kuwo.testing.AppHost;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.priterel.kuwo.view.MainNoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.Quku;

/** The app's start and its main screen: the six tabs, the remote, the notice, the artists, the skins button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private static TabMainActivity startApp() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        // follow waits up to 9000 ms for the splash to hand off to the main screen.
        return (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
    }

    @Test
    public void splashOpensTheMainScreenWithItsSixTabsFilled() throws Exception {
        TabMainActivity main = startApp();
        AppHost.run(2000);
        List<String> texts = AppHost.visibleTexts(main);
        // All six tab labels, plus a home-tab block loaded from the server, must be visible.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("MV", "精选", "排行榜", "歌手", "电台", "5.1声道")));
        assertTrue(texts.toString(), texts.contains("热门歌单")); // a block of the home tab, from the stand-in
    }

    @Test
    public void aSecondStartShowsTheCachedSplashPictureAndReachesTheMainScreen() throws Exception {
        startApp();
        AppHost.run(2000); // the splash picture is downloaded and cached by the first start
        // A second splash in the same run must show the cached picture within 1000 ms, then still
        // reach the main screen.
        SplashActivity splash = (SplashActivity) AppHost.launch();
        AppHost.run(1000);
        assertTrue(splash.splashImage.getDrawable() != null);
        assertTrue(AppHost.follow(splash, 9000) instanceof TabMainActivity);
    }

    @Test
    public void theRemoteMovesBetweenTabHeadersAndTheirPages() throws Exception {
        TabMainActivity main = startApp();
        main.tabChoiceness.requestFocus();
        View right = main.tabChoiceness.focusSearch(View.FOCUS_RIGHT); // what the remote's RIGHT key moves to
        assertEquals(main.tabRank, right);
        right.requestFocus();
        AppHost.run(200);
        // Giving the rank header focus switches the pager to page index 2, with no click.
        assertEquals(2, main.viewPager.getCurrentItem());
    }

    @Test
    public void launchNoticeShowsAndItsLinkOpensTheAlbum() throws Exception {
        TabMainActivity main = startApp();
        AppHost.run(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof MainNoticeDialog && dialog.isShowing());
        // DPAD_CENTER on the notice closes it and follows its link to album 201.
        dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(!dialog.isShowing());
        Intent next = AppHost.started(main, AlbumInfoActivity.class);
        assertEquals("album", next.getStringExtra("type"));
        assertEquals("201", next.getStringExtra("id"));
    }

    @Test
    public void artistTabListsArtistsOfATypeAndOpensOne() throws Exception {
        TabMainActivity main = startApp();
        main.tabArtist.requestFocus();
        AppHost.run(3000);
        // The artist grid lives in artistFragment's view; the 3000 ms run lets the first type's
        // list load.
        RecyclerView grid = (RecyclerView) main.artistFragment.getView().findViewById(R.id.artist_headlist);
        assertTrue(grid.getAdapter().getItemCount() > 0);
        // Clicking the first artist opens AlbumInfoActivity with type "artist".
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.artistfrag_item).performClick();
        Intent next = AppHost.started(main, AlbumInfoActivity.class);
        assertEquals("artist", next.getStringExtra("type"));
    }

    @Test
    public void anArtistListThatCannotBeParsedIsAskedForOnceMoreThenNoMore() throws Exception {
        // The switch makes the server send artist lists that cannot be parsed, and the counter
        // records how many it sent. A count of 2 means one request plus one retry, then no further
        // requests.
        Quku.unparsableArtistLists = true;
        TabMainActivity main;
        try {
            main = startApp();
            main.tabArtist.requestFocus();
            AppHost.run(3000);
            assertEquals(2, Quku.unparsableArtistListsServed.get());
        } finally {
            // The switch is static, so it is reset even if the test fails, keeping later tests
            // unaffected.
            Quku.unparsableArtistLists = false;
        }
        // With the switch off, choosing a type again fetches the list again and fills the grid.
        main.artistFragment.selectTypeByName("华语全部"); // the user picks the type again, the server answers
        AppHost.run(2000);
        RecyclerView grid = (RecyclerView) main.artistFragment.getView().findViewById(R.id.artist_headlist);
        assertTrue(grid.getAdapter().getItemCount() > 0);
    }

    @Test
    public void skinsNeedLoginFirst() throws Exception {
        TabMainActivity main = startApp();
        // With no user logged in, the skins button opens the login screen with target "skin".
        main.findViewById(R.id.main_skin_help).performClick();
        Intent next = AppHost.started(main, kwLoginActivity.class);
        assertEquals("skin", next.getStringExtra("target"));
    }

    @Test
    public void vipSkinsOpenThePayScreenForOthersAndAreSavedForVips() throws Exception {
        TabMainActivity main = startApp();
        MyApplication app = MyApplication.getInstance();
        app.setUserId("300999"); // a logged-in user; logging in is LoginTest's
        main.findViewById(R.id.main_skin_help).performClick();
        Intent skins = AppHost.started(main, SetSkinActivity.class);
        SetSkinActivity screen = (SetSkinActivity) AppHost.start(SetSkinActivity.class, skins);
        // For a user in state 0, this VIP skin opens the pay screen and leaves bkgcolor at its
        // default 0.
        screen.findViewById(R.id.ll_6_2).performClick();
        assertEquals(KPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SharedPreferencesUtil.getData("bkgcolor", 0));

        // State 1 lets the ll_6_3 skin be chosen, and it is saved as bkgcolor 2.
        app.setState(1);
        screen.findViewById(R.id.ll_6_3).performClick();
        assertEquals(2, SharedPreferencesUtil.getData("bkgcolor", 0));
        // MyApplication is a singleton, so the state and user id are put back for later tests.
        app.setState(0);
        app.setUserId("0");
    }
}
