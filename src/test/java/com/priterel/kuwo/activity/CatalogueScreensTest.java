/*
 * Tests the list-detail screen (AlbumInfoActivity), the sub-recommendation screen and the web
 * screen. list() opens a list by its type and id. Tests wait with await for the loaded songs, then
 * click and check either the intent recorded by AppHost.started or the player state read through
 * SearchActivityTest.playing. The two link tests start from the main screen through
 * ActivityUtil.startTargetActivity, then start the recorded intent themselves.
 */
package com.priterel.kuwo.activity;

import static com.priterel.kuwo.testing.AppHost.await;
import static com.priterel.kuwo.activity.SearchActivityTest.playing;
import static com.priterel.kuwo.testing.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.zenrevik.mod.ModMgr;

import com.priterel.kuwo.testing.AppHost;
import com.priterel.kuwo.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list detail, sub-recommendation and web screens, opened from their links. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueScreensTest {

    /**
     * title and head are fixed, so only type and id choose what the server returns.
     */
    static AlbumInfoActivity list(String type, String id) {
        Intent intent = new Intent().putExtra("type", type).putExtra("id", id).putExtra("title", "T").putExtra("head", "");
        return (AlbumInfoActivity) AppHost.start(AlbumInfoActivity.class, intent);
    }

    @Test
    public void anAlbumListsItsSongsAndPlaysOneOrAll() throws Exception {
        SearchActivityTest.host();
        AlbumInfoActivity album = list("album", "201");
        // Album 201 loads three songs, and the count text must say so.
        await(() -> album.musicList.size() == 3);
        assertTrue(AppHost.visibleTexts(album).contains("共3首"));
        // Position 1 is the second song, rid 1002. Tapping it plays that song and makes all three
        // songs the now-playing list.
        album.songsView.performItemClick(null, 1, 0);
        started(album, SongPlayActivity.class);
        await(() -> playing() == 1002L && ModMgr.getPlayControl().getNowPlayingList().size() == 3);

        AlbumInfoActivity radio = list("radio", "9001");
        await(() -> radio.musicList.size() == 4);
        // On radio 9001, play-all makes its four songs the now-playing list, with rid 1002
        // playing.
        radio.findViewById(com.priterel.kuwo.R.id.btn_albuminfo_playall).performClick();
        await(() -> playing() == 1002L && ModMgr.getPlayControl().getNowPlayingList().size() == 4);
    }

    @Test
    public void aFiveOneAlbumPlaysForTvVipOnly() throws Exception {
        SearchActivityTest.host();
        AlbumInfoActivity album = list("51album", "207");
        await(() -> album.musicList.size() == 2);
        // A free user who taps a song of a "51album" is sent to KPayActivity with type "51voice"
        // and sid "1018" instead of the player.
        album.songsView.performItemClick(null, 0, 0);
        Intent pay = started(album, KPayActivity.class);
        assertEquals("51voice", pay.getStringExtra("type"));
        assertEquals("1018", pay.getStringExtra("sid"));
    }

    @Test
    public void aBadListIdShowsNoSongs() throws Exception {
        SearchActivityTest.host();
        AlbumInfoActivity songlist = list("songlist", "999999");
        // Waits until the state text is neither empty nor the loading text that starts with "正在";
        // only then is the final text "暂无歌曲" checked.
        await(() -> !album(songlist).isEmpty() && !album(songlist).startsWith("正在"));
        assertEquals("暂无歌曲", album(songlist));
        songlist.findViewById(com.priterel.kuwo.R.id.btn_albuminfo_playall).performClick();
        // With no songs, play-all starts no activity.
        assertTrue(shadowOf(songlist).getNextStartedActivity() == null);
    }

    /**
     * Reads the state line that the two waits above poll.
     */
    static String album(AlbumInfoActivity a) {
        return a.stateText.getText().toString();
    }

    @Test
    public void subRecommendationOpensFromItsLinkAndOpensItsItems() throws Exception {
        SearchActivityTest.host();
        TabMainActivity main = (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
        // Link kind "23" with target "3" must open SubRecActivity with id "3". The other arguments
        // are passed as the link would give them.
        ActivityUtil.startTargetActivity(main, "", "23", "3", "排行榜", "0", "", "0");
        Intent link = started(main, SubRecActivity.class);
        assertEquals("3", link.getStringExtra("id"));
        SubRecActivity sub = (SubRecActivity) AppHost.start(SubRecActivity.class, link);
        await(() -> sub.rowsLayout.getChildCount() > 0);
        assertTrue(AppHost.visibleTexts(sub).toString(), AppHost.visibleTexts(sub).contains("新歌榜"));
        ((ViewGroup) ((ViewGroup) sub.rowsLayout.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        Intent chart = started(sub, AlbumInfoActivity.class);
        assertEquals("401", chart.getStringExtra("id"));
    }

    @Test
    public void webLinkOpensItsPageInTheWebView() throws Exception {
        SearchActivityTest.host();
        TabMainActivity main = (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
        String url = "http://api.tv.example/page/useragt.html";
        // Link kind "5" carries the URL as its target. The shadow WebView records the last URL
        // loaded without any network access, and it must equal the URL unchanged.
        ActivityUtil.startTargetActivity(main, "", "5", url, "", "0", "", "0");
        WebActivity web = (WebActivity) AppHost.start(WebActivity.class, started(main, WebActivity.class));
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
    }
}
