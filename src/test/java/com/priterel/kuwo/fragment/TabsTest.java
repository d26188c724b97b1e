/*
 * Each test opens the main screen with one tab header focused, waits for that tab's fragment to
 * load its items from the server, clicks one item, and checks the screen it starts or the song it
 * plays. The helpers run in a chain: open prepares the host through SearchActivityTest.host so
 * that the licence check passes, grid waits for the RecyclerView's adapter to fill, and click
 * scrolls to the item first because only positions with a bound view can be clicked. The five tab
 * fields are reached directly on TabMainActivity.
 */
package com.priterel.kuwo.fragment;

import static com.priterel.kuwo.testing.AppHost.await;
import static com.priterel.kuwo.testing.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.AlbumInfoActivity;
import com.priterel.kuwo.activity.KPayActivity;
import com.priterel.kuwo.activity.SearchActivityTest;
import com.priterel.kuwo.activity.TabMainActivity;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Each tab opened from the main screen shows its items from the stand-in and opens or plays the one chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest {

    /** The main screen with the given tab header focused, as the remote leaves it. */
    static TabMainActivity open(int which) throws Exception {
        SearchActivityTest.host();
        TabMainActivity main = (TabMainActivity) AppHost.follow(AppHost.launch(), 9000);
        // The array order fixes the index that open takes: 0 MV, 1 choiceness, 2 rank, 3 radio, 4
        // five-one.
        View[] tabs = {main.tabMv, main.tabChoiceness, main.tabRank, main.tabRadio, main.tabFiveone};
        // The tab is only given focus, not clicked, as the remote leaves it; the second that
        // follows lets the fragment load.
        tabs[which].requestFocus();
        AppHost.run(1000);
        return main;
    }

    static RecyclerView grid(TabMainActivity main, android.support.v4.app.Fragment tab, int id) throws Exception {
        RecyclerView grid = (RecyclerView) tab.getView().findViewById(id);
        // An item count above zero shows the data has arrived; the extra 200 ms lets the items lay
        // out before they are read or clicked.
        await(() -> grid.getAdapter().getItemCount() > 0);
        AppHost.run(200);
        return grid;
    }

    static void click(RecyclerView grid, int position) throws Exception {
        grid.scrollToPosition(position);
        AppHost.run(200);
        // findViewHolderForAdapterPosition returns null for a position that has no bound view,
        // which is why the scroll and the run come before it.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void homeTabShowsItsBlocksAndATileOpensItsList() throws Exception {
        TabMainActivity main = open(1);
        ViewGroup blocks = (ViewGroup) main.choicenessFragment.getView().findViewById(R.id.choiceness_blocks);
        // Four blocks are expected; the tile clicked is the second one in the row of the second
        // block, which must open song list 302.
        await(() -> blocks.getChildCount() == 4);
        assertTrue(AppHost.visibleTexts(main).containsAll(Arrays.asList("热门歌单", "深夜电台")));
        ((ViewGroup) blocks.getChildAt(1).findViewById(R.id.choiceness_block_row)).getChildAt(1).performClick();
        Intent list = started(main, AlbumInfoActivity.class);
        assertEquals("songlist", list.getStringExtra("type"));
        assertEquals("302", list.getStringExtra("id"));
    }

    @Test
    public void rankTabShowsTheChartsAndOneOpensItsSongs() throws Exception {
        TabMainActivity main = open(2);
        RecyclerView grid = grid(main, main.rankFragment, R.id.rank_grid);
        // Exactly two charts are expected, and position 1 must open rank 402.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(AppHost.visibleTexts(main).contains("热歌榜"));
        click(grid, 1);
        Intent chart = started(main, AlbumInfoActivity.class);
        assertEquals("rank", chart.getStringExtra("type"));
        assertEquals("402", chart.getStringExtra("id"));
    }

    @Test
    public void radioTabShowsTheRadiosAndOnePlays() throws Exception {
        TabMainActivity main = open(3);
        RecyclerView grid = grid(main, main.radioFragment, R.id.radio_grid);
        assertTrue(AppHost.visibleTexts(main).containsAll(Arrays.asList("华语经典", "欧美流行")));
        click(grid, 1);
        // the radio's songs go to the player (each may give way to the next where the host can't decode it)
        await(() -> Arrays.asList(1009L, 1015L, 1016L, 1017L).contains(SearchActivityTest.playing()));
    }

    @Test
    public void fiveOneTabShowsTheAlbumsAndSendsNonVipToPay() throws Exception {
        TabMainActivity main = open(4);
        RecyclerView grid = grid(main, main.fiveOneFragment, R.id.fiveone_grid);
        // No test here sets a member state, so clicking the first of the two albums is expected to
        // open the pay screen.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(AppHost.visibleTexts(main).contains("Open Road 5.1"));
        click(grid, 0);
        started(main, KPayActivity.class);
    }

    @Test
    public void mvTabShowsTheMvsAndPlaysTheChosenOne() throws Exception {
        TabMainActivity main = open(0);
        RecyclerView grid = grid(main, main.mvFragment, R.id.mv_list);
        click(grid, 1);
        AppHost.run(500);
        // MVs play inside the main screen: currentVideoIndex follows the clicked position, and
        // mvList holds every item of the grid.
        assertEquals(1, main.currentVideoIndex);
        assertEquals(grid.getAdapter().getItemCount(), main.mvList.size());
    }
}
