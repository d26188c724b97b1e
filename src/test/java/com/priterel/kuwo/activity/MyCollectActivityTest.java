/*
 * Tests MyCollectActivity, opened from kwUserCenterActivity after a QR login. Tests seed
 * favourites through the ModMgr managers and KwVideoApi, open the collections screen, switch pages
 * by focusing the fl_1 to fl_3 menu views and wait for texts to appear. The login, open and wait
 * helpers are shared by the tests, and @After logs out.
 */
package com.priterel.kuwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.priterel.kuwo.R;
import com.priterel.kuwo.fragment.Collectmp3Fragment;
import com.priterel.kuwo.fragment.Collectmp3TopicFragment;
import com.priterel.kuwo.testing.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.open.KwVideoApi;
import standin.Account;

/** The collections screen, opened from the user centre: favourite songs, MVs and song lists, or "暂无收藏". */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {
    @After
    public void logOut() throws Exception {
        AppHost.logOut();
    }

    @Test
    public void showsTheUsersSongsMvsAndSongLists() throws Exception {
        logInFromTheUserCentre();
        Music song = new Music();
        // The song goes into the favourites list, found by name through getUniqueList.
        song.rid = 1002;
        song.name = "归途";
        ModMgr.getListMgr().insertMusic(ModMgr.getListMgr().getUniqueList(ListType.LIST_MY_FAVORITE).getName(), song);
        // Adds two song lists to the user's favourites. Of the two, 303 is the one the screen
        // reports as withdrawn when tapped.
        for (String id : new String[]{"301", "303"}) {
            SongListInfo list = new SongListInfo();
            list.setId(id);
            ModMgr.getUserFavoriteMgr().editUserFavorite(cn.zenrevik.open.OperationType.Add, list, (state, msg) -> { });
        }
        Video mv = new Video();
        mv.setId(5002);
        mv.setSource("7");
        // Adds MV 5002 to favourites; the result callback is ignored, and the 1500 ms run lets the
        // request finish.
        KwVideoApi.favoriteVideo(mv, (code, msg, ok) -> { });
        AppHost.run(1500);

        MyCollectActivity collect = openCollections();
        assertTrue(texts(collect), AppHost.visibleTexts(collect).contains("归途"));
        // Focusing a menu item shows its page, and each page loads its own texts.
        collect.findViewById(R.id.fl_2).requestFocus();
        waitForText(collect, "夜色温柔");
        collect.findViewById(R.id.fl_3).requestFocus();
        waitForText(collect, "清晨的歌");
        assertTrue(texts(collect), AppHost.visibleTexts(collect).contains("公路旅行"));

        Collectmp3TopicFragment topics = (Collectmp3TopicFragment) collect.fragments[2];
        // The topic order is not fixed, so the withdrawn list's index is looked up: with topics
        // [301, 303] it is 1, and the other index, 1 - 1 = 0, is the playable list.
        int withdrawn = topics.topics.get(0).s_t_id.equals("303") ? 0 : 1;
        topics.gridView.performItemClick(null, withdrawn, withdrawn);
        assertEquals("歌曲已下架", ShadowToast.getTextOfLatestToast());
        // A withdrawn list shows a toast and starts nothing.
        assertEquals(null, shadowOf(collect).getNextStartedActivity());
        topics.gridView.performItemClick(null, 1 - withdrawn, 1 - withdrawn);
        Intent next = shadowOf(collect).getNextStartedActivity();
        assertEquals(AlbumInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showsTheEmptyStateWithoutFavourites() throws Exception {
        logInFromTheUserCentre();
        MyCollectActivity collect = openCollections();
        // Visits the second page, the third, then the first again. Each page must show exactly one
        // "暂无收藏", so hidden pages must not also show their text.
        for (int menu : new int[]{R.id.fl_2, R.id.fl_3, R.id.fl_1}) {
            collect.findViewById(menu).requestFocus();
            AppHost.run(1500);
            List<String> texts = AppHost.visibleTexts(collect);
            assertEquals(texts.toString(), 1, texts.stream().filter("暂无收藏"::equals).count());
        }
    }

    @Test
    public void aSongFromTheBackendsPagesPlaysWhenTapped() throws Exception {
        logInFromTheUserCentre();
        AppHost.playable(215000);
        String favourites = ModMgr.getListMgr().getUniqueList(ListType.LIST_MY_FAVORITE).getName();
        Music song = new Music();
        song.rid = 1005;
        song.name = "晚风";
        ModMgr.getListMgr().insertMusic(favourites, song);
        // Waits up to 5 s until the list manager reports its sync with the backend done.
        for (int t = 0; t < 50 && !ModMgr.getListMgr().syn(); t++) {
            AppHost.run(100);
        }
        AppHost.run(1500);
        ModMgr.getListMgr().deleteMusic(favourites, song); // the backend still has it, this box no longer
        MyCollectActivity collect = openCollections();
        waitForText(collect, "晚风");
        ((Collectmp3Fragment) collect.fragments[0]).gridView.performItemClick(null, 0, 0);
        // Waits up to 6 s for the tap to start playback.
        for (int t = 0; t < 60 && ModMgr.getPlayControl().getNowPlayingMusic() == null; t++) {
            AppHost.run(100);
        }
        assertNotNull(ModMgr.getPlayControl().getNowPlayingMusic());
        assertEquals(1005, ModMgr.getPlayControl().getNowPlayingMusic().rid);
    }

    /** Opens the user centre logged out: the login screen shows a QR code, the phone confirms it, the app makes its user. */
    public static void logInFromTheUserCentre() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        // The earlier token is kept so the loop waits for a new token from this login screen.
        String before = Account.lastQrToken();
        // A logged-out user centre forwards to the login screen within 2000 ms.
        Activity login = AppHost.follow(AppHost.start(kwUserCenterActivity.class, new Intent()), 2000);
        assertEquals(kwLoginActivity.class, login.getClass());
        for (int t = 0; t < 50 && (Account.lastQrToken() == null || Account.lastQrToken().equals(before)); t++) {
            AppHost.run(100);
        }
        assertTrue(Account.confirmQr(Account.lastQrToken(), ""));
        // Waits up to 30 s for the app to create its backend user, shown by a user id other than
        // "0".
        for (int t = 0; t < 300 && "0".equals(MyApplication.getInstance().getAppUserId()); t++) {
            AppHost.run(100);
        }
        assertFalse("0".equals(MyApplication.getInstance().getAppUserId()));
        // Waits up to 5 s for the list manager, since the tests insert songs right after this.
        for (int t = 0; t < 50 && !ModMgr.getListMgr().isReady(); t++) {
            AppHost.run(100);
        }
    }

    static MyCollectActivity openCollections() throws Exception {
        Activity centre = AppHost.start(kwUserCenterActivity.class, new Intent());
        centre.findViewById(R.id.tv_uc_collect).performClick();
        // The collect link must open the next screen within 1000 ms, and the 1500 ms run lets its
        // first page load.
        Activity collect = AppHost.follow(centre, 1000);
        assertNotNull(collect);
        AppHost.run(1500);
        return (MyCollectActivity) collect;
    }

    static void waitForText(Activity activity, String text) throws Exception {
        // Polls up to 5 s; the final assert lists every visible text as its failure message.
        for (int t = 0; t < 50 && !AppHost.visibleTexts(activity).contains(text); t++) {
            AppHost.run(100);
        }
        assertTrue(texts(activity), AppHost.visibleTexts(activity).contains(text));
    }

    /**
     * Joins the visible texts into the failure messages used above.
     */
    static String texts(Activity activity) {
        return Arrays.toString(AppHost.visibleTexts(activity).toArray());
    }
}
