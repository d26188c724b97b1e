/*
 * Drives the search screen through AppHost: each test types into searchInput, waits with
 * AppHost.await for the words or resultNames list to fill, then clicks a row by its indexOf
 * position and checks the intent started or the song now playing. The words list holds the hot
 * words until text is typed and the tips afterwards, and wordsTitle tells which of the two it
 * shows. TabsTest reuses host() and playing() from here.
 */
package com.priterel.kuwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.zenrevik.mod.ModMgr;

import com.priterel.kuwo.R;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The search screen from the main screen's search button: hot keywords, tips, results by type, a chosen result played or opened. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Prepares a host that runs the app and passes its licence check, but unlike AppHost.playable
     * it gives the media player no file length and no storage.
     */
    public static void host() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        AppHost.vin();
    }

    /** The id of the song that the SDK's play control holds now, -1 for none. */
    public static long playing() {
        // Asks the play control twice; a null answer gives -1, so an await on a real rid such as
        // 1008 just keeps waiting until a song is loaded.
        return ModMgr.getPlayControl().getNowPlayingMusic() == null ? -1 : ModMgr.getPlayControl().getNowPlayingMusic().rid;
    }

    @Test
    public void searchShowsHotWordsThenTipsAndPlaysTheChosenSong() throws Exception {
        host();
        // follow polls every 200 ms, for at most 9000 ms, for the launcher activity to start the
        // next screen, and starts that screen.
        TabMainActivity main = (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
        main.findViewById(R.id.main_search_help).performClick();
        // started skips the earlier intents of main until one names SearchActivity, and the screen
        // is built from that intent, so it gets whatever extras the button put in it.
        SearchActivity search = (SearchActivity) AppHost.start(SearchActivity.class, AppHost.started(main, SearchActivity.class));
        AppHost.await(() -> search.words.contains("远方"));
        assertEquals("热门搜索", search.wordsTitle.getText().toString());

        search.searchInput.setText("Open");
        // The title change marks the switch from hot words to tips, and after it the hot word must
        // be gone from the list.
        AppHost.await(() -> search.wordsTitle.getText().toString().equals("搜索提示"));
        assertTrue(search.words.toString(), search.words.contains("Open Road") && !search.words.contains("远方"));
        search.wordsView.performItemClick(null, search.words.indexOf("Open Road"), 0);
        AppHost.await(() -> search.resultNames.contains("Open Road - Adam Hale"));
        assertTrue(((TextView) search.findViewById(R.id.tv_search_result_title)).getText().toString().startsWith("搜索结果"));

        search.resultView.performItemClick(null, search.resultNames.indexOf("Open Road - Adam Hale"), 0);
        AppHost.started(search, SongPlayActivity.class);
        AppHost.await(() -> playing() == 1008L);
    }

    @Test
    public void anArtistResultOpensTheArtistsSongs() throws Exception {
        host();
        SearchActivity search = (SearchActivity) AppHost.start(SearchActivity.class, new Intent());
        search.searchInput.setText("远");
        search.searchInput.setText("Adam"); // the tips of "远" come after the text changed: dropped
        AppHost.await(() -> search.words.contains("Adam Hale"));
        // The extra second gives late tips for the first text time to arrive, so the next check
        // shows they were dropped and not merely still on their way.
        AppHost.run(1000);
        assertTrue(search.words.toString(), search.words.contains("Adam Hale") && !search.words.contains("远方的路"));
        search.findViewById(R.id.btn_search_artist).performClick();
        AppHost.await(() -> search.resultNames.contains("Adam Hale"));
        // Position 0 is the artist row; the intent carries the type and the artist's id 109 as
        // strings.
        search.resultView.performItemClick(null, 0, 0);
        Intent next = AppHost.started(search, AlbumInfoActivity.class);
        assertEquals("artist", next.getStringExtra("type"));
        assertEquals("109", next.getStringExtra("id"));
    }
}
