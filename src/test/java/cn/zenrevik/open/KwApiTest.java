/*
 * Calls each public KwApi method against the server that @Before starts and checks what its
 * listener receives. call() builds a dynamic proxy for any listener interface, starts the request
 * with it and advances AppHost until a callback other than a LOADING one arrives, then returns
 * that callback's arguments. The tests read those arguments by position: index 0 is the state (or
 * the result object for some listeners), index 1 the message, and index 2 the payload. items,
 * names and musicNames flatten a successful payload into items or names for comparison. The last
 * test switches the network off through Robolectric's shadow and restores it in a finally block.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.ArtistType;
import cn.zenrevik.open.base.PauseSongResult;
import cn.zenrevik.base.bean.PayTokenInfo;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.open.base.SearchType;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Each public KwApi call reaches the stand-in and hands its listener the parsed items; a bad id gives an error state. */
@RunWith(RobolectricTestRunner.class)
public class KwApiTest {

    @Before
    public void start() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
    }

    /** Makes a listener of the given type, starts the call with it and waits for the arguments of its callback. */
    static <T> Object[] call(Class<T> type, Consumer<T> start) throws Exception {
        // The array gives the anonymous handler a slot it can write to, since it can only capture
        // effectively final locals. got[0] stays null until a usable callback arrives.
        final Object[][] got = new Object[1][];
        T listener = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) {
                // Object methods are answered by identity (equals), 0 (hashCode) and "listener"
                // (toString). Without this, a call such as hashCode, whose args are null, would
                // fail at args[0] below or be mistaken for a callback.
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
                }
                // List requests first report LOADING, which is skipped so that the final answer is
                // kept. For listeners whose first argument is a result object rather than a state,
                // the comparison is simply false and the arguments are recorded.
                if (args[0] != QukuRequestState.LOADING) { // list calls tell of loading first
                    got[0] = args;
                }
                return null;
            }
        }));
        start.accept(listener);
        // Up to 100 rounds of 100 ms; the loop stops as soon as a callback has been recorded.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            AppHost.run(100);
        }
        assertNotNull("no answer", got[0]);
        return got[0];
    }

    /** The items of a successful list answer. */
    static List<BaseQukuItem> items(Object[] args) {
        // Fails with the callback's message as its text unless the state is SUCCESS. It then joins
        // the onlineInfos of all sections of the OnlineRootInfo in section order.
        assertEquals(String.valueOf(args[1]), QukuRequestState.SUCCESS, args[0]);
        List<BaseQukuItem> items = new ArrayList<>();
        for (BaseOnlineSection section : ((OnlineRootInfo) args[2]).getOnlineSections()) {
            items.addAll(section.onlineInfos);
        }
        return items;
    }

    /**
     * Item names in the order items() gives, which the exact-list assertions below depend on.
     */
    static List<String> names(Object[] args) {
        List<String> names = new ArrayList<>();
        for (BaseQukuItem item : items(args)) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * For listeners whose payload is a List of Music rather than an OnlineRootInfo. The cast is
     * unchecked.
     */
    static List<String> musicNames(Object[] args) {
        assertEquals(String.valueOf(args[1]), QukuRequestState.SUCCESS, args[0]);
        List<String> names = new ArrayList<>();
        for (Music m : (List<Music>) args[2]) {
            names.add(m.name);
        }
        return names;
    }

    /**
     * Only the rid is set, which is all the lyric, image, similar-song and charge requests below
     * are given.
     */
    static Music song(long rid) {
        Music m = new Music();
        m.rid = rid;
        return m;
    }

    @Test
    public void listsChartsAndRadioComeFromTheServer() throws Exception {
        // The first chart in the answer is reused below as the input for the song, sub-list and
        // column requests.
        List<BaseQukuItem> charts = items(call(KwApi.OnFetchListener.class, l -> KwApi.fetchBillBroad(l)));
        assertEquals("新歌榜", charts.get(0).getName());
        BillboardInfo chart = (BillboardInfo) charts.get(0);
        assertEquals(Arrays.asList("Shine On", "Spring Letter", "Lantern Light", "远方的路", "夜色温柔"),
                names(call(KwApi.OnFetchListener.class, l -> KwApi.fetch(chart, 0, 30, l))));
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetch(chart, 0, 30, 1, l))).contains("Shine On"));
        // This payload is a map from column name to entries, and its "排行榜" column must hold two
        // entries.
        Object[] columns = call(OnBillboardInfoFetchListener.class, l -> KwApi.fetchBillBroadInfo(chart, l));
        assertEquals(QukuRequestState.SUCCESS, columns[0]);
        assertEquals(2, ((java.util.Map<String, List<?>>) columns[2]).get("排行榜").size());
        assertEquals(Arrays.asList("华语经典", "欧美流行"), names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchRadio(l))));
        assertEquals(Arrays.asList("清晨的歌", "深夜电台", "公路旅行"),
                names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchRecommendSongList(l))));
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchHotSongList(0, 10, l))).contains("清晨的歌"));
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchNewSongList(0, 10, l))).contains("公路旅行"));
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchVipSongList(0, 10, l))).contains("公路旅行"));
        assertEquals(Arrays.asList("Open Road", "远方 5.1", "Open Road 5.1"),
                names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchVipAlbum(0, 10, l))));
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchNewSongs(0, 10, l))).size() > 0);
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchChildrenSongList("夜晚", 0, 10, l))).contains("深夜电台"));
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchMusicCategories(l))).size() > 0);
        assertTrue(items(call(OnCategoriesHotTagListener.class, l -> KwApi.requestCategoriesHotTag(l))).size() > 0);
        assertTrue(musicNames(call(OnDailyRecommendFetchListener.class, l -> KwApi.fetchDailyRecommend(l))).size() > 0);
        // The first recommended song list is passed back in as the holiday list to fetch songs
        // for.
        BaseQukuItemList holiday = (BaseQukuItemList) items(call(KwApi.OnFetchListener.class, l -> KwApi.fetchRecommendSongList(l))).get(0);
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchHolidaySongList(holiday, l))).size() > 0);
    }

    @Test
    public void artistsAlbumsAndSongListsComeFromTheServer() throws Exception {
        // The first Chinese female artist feeds the requests for her music, albums and further
        // information. Her first album must list the same two songs as her music request.
        List<BaseQukuItem> women = items(call(KwApi.OnFetchListener.class, l -> KwApi.fetchArtistByType(ArtistType.ChineseFemale, l)));
        assertEquals("苏晴", women.get(0).getName());
        ArtistInfo artist = (ArtistInfo) women.get(0);
        assertEquals(Arrays.asList("夜色温柔", "晚风"), names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchArtistMusic(artist, 0, 30, l))));
        List<BaseQukuItem> albums = items(call(KwApi.OnFetchListener.class, l -> KwApi.fetchArtistAlbum(artist, 0, 30, l)));
        assertEquals("夜色", albums.get(0).getName());
        assertEquals(Arrays.asList("夜色温柔", "晚风"),
                names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchAlbumMusic((AlbumInfo) albums.get(0), 0, 30, l))));
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchAllArtist(false, 0, 30, l))).containsAll(Arrays.asList("林远舟", "The Lanterns")));
        Object[] more = call(OnMoreArtistInfoListener.class, l -> KwApi.fetchMoreArtistInfo(artist, l));
        assertEquals(QukuRequestState.SUCCESS, more[0]);
        assertNotNull(more[2]);
        // Song list 302 must come back as a SongListMoreInfo; the assertion message shows the
        // payload if it does not.
        Object[] info = call(OnSongListInfoFetchListener.class, l -> KwApi.fetchSongListMoreInfo(302, l));
        assertEquals(QukuRequestState.SUCCESS, info[0]);
        assertTrue(String.valueOf(info[2]), info[2] instanceof SongListMoreInfo);
    }

    @Test
    public void searchHotKeywordsAndTipsComeFromTheServer() throws Exception {
        Object[] hot = call(OnHotKeywordsFetchListener.class, l -> KwApi.fetchSearchHotKeywords(l));
        // The hot keywords are compared through their string form, so both their order and their
        // content must match.
        assertEquals(Arrays.asList("远方", "Open Road", "夜色").toString(), hot[2].toString());
        Object[] tips = call(OnSearchTipsSearchListener.class, l -> KwApi.fetchSearchTips("远", l));
        assertTrue(String.valueOf(tips[2]), ((List<String>) tips[2]).contains("远方的路"));
        // Each search type returns the items of its own kind; music, artist, album, song list and
        // MV are each checked against one expected name.
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.search("Open", SearchType.MUSIC, 0, 20, l))).contains("Open Road"));
        assertEquals(Arrays.asList("Adam Hale"), names(call(KwApi.OnFetchListener.class, l -> KwApi.search("Adam", SearchType.ARTIST, 0, 20, l))));
        assertEquals(Arrays.asList("夜色"), names(call(KwApi.OnFetchListener.class, l -> KwApi.search("夜色", SearchType.ALBUM, 0, 20, l))));
        assertEquals(Arrays.asList("公路旅行"), names(call(KwApi.OnFetchListener.class, l -> KwApi.search("公路", SearchType.SONGLIST, 0, 20, l))));
        assertEquals(Arrays.asList("Shine On"), names(call(KwApi.OnFetchListener.class, l -> KwApi.search("Shine", SearchType.MV, 0, 20, l))));
    }

    @Test
    public void songsByIdLyricImageAlbumAndSimilarComeFromTheServer() throws Exception {
        Object[] one = call(OnMusicFetchListener.class, l -> KwApi.fetchMusic(1004, l));
        assertEquals(QukuRequestState.SUCCESS, one[0]);
        assertEquals("夜色温柔", ((Music) one[2]).name);
        assertEquals(Arrays.asList("远方的路", "Open Road"),
                musicNames(call(OnMusicsFetchListener.class, l -> KwApi.fetchMusics(Arrays.asList(1001L, 1008L), l))));
        Object[] lyric = call(KwApi.OnLyricFetchListener.class, l -> KwApi.fetchLyric(song(1001), l));
        assertEquals(QukuRequestState.SUCCESS, lyric[0]);
        // This listener carries the lyric at index 1, so that is the argument that must be
        // non-empty.
        assertTrue(String.valueOf(lyric[1]), String.valueOf(lyric[1]).length() > 0);
        Object[] image = call(OnImageFetchListener.class, l -> KwApi.fetchImage(song(1004), l, ImageSize.SIZE_240));
        assertEquals("http://img.music.example/album/202.png", image[2]);
        // Album id 202 must come back as a long value in the payload slot.
        assertEquals(202L, call(OnAlbumIdFetchListener.class, l -> KwApi.fetchAlbumIdByRid(1004, l))[2]);
        assertTrue(names(call(KwApi.OnFetchListener.class, l -> KwApi.fetchSimilarSong(song(1004), 10, l))).size() > 0);
        List<Music> two = Arrays.asList(song(1001), song(1003));
        assertEquals(QukuRequestState.SUCCESS, call(OnMusicQualityFetchListener.class, l -> KwApi.fetchMusicQuality(two, l))[0]);
        // The charge answer hands back the very list it was given.
        assertEquals(two, call(OnMusicsChargeListener.class, l -> KwApi.chargeMusics(1, 128, two, l))[2]); // the stand-in's area has no copyright
    }

    @Test
    public void payTokenPhoneCodeAndPauseSongComeFromTheServer() throws Exception {
        Object[] token = call(OnGetPayTokentListener.class, l -> KwApi.getPayToken("app", "7", l));
        assertEquals(QukuRequestState.SUCCESS, token[0]);
        assertNotNull(((PayTokenInfo) token[2]).getToken());
        // For these listeners the result object itself arrives at index 0, so the state is read
        // from it rather than from the arguments.
        PhoneCodeResult code = (PhoneCodeResult) call(KwApi.OnFetchPhoneCodeListener.class, l -> KwApi.sendPhoneCode("13800000000", l))[0];
        assertTrue(code.getMsg(), code.isSuccess());
        PauseSongResult pause = (PauseSongResult) call(KwApi.onGetPauseSongListener.class, l -> KwApi.fetchPauseSong(l))[0];
        assertEquals(QukuRequestState.SUCCESS, pause.getState());
        assertEquals("晨光里", pause.getMusics().get(0).name);
    }

    @Test
    public void fiveOneAlbumsAndTheirSongsComeFromTheServer() throws Exception {
        // The 5.1 requests answer through KwVideoListener, where an int code of 0 at index 0 means
        // success.
        Object[] albums = call(KwVideoListener.class, l -> KwApi.fetch51VoiceAlbums(l));
        assertEquals(0, albums[0]);
        List<AlbumInfo> list = (List<AlbumInfo>) albums[2];
        assertEquals("远方 5.1", list.get(0).getName());
        // The first 5.1 album is passed back in, and its first song must be the 5.1 version.
        Object[] songs = call(KwVideoListener.class, l -> KwApi.fetch51VoiceMusics(list.get(0), l));
        assertEquals(0, songs[0]);
        assertEquals("远方的路 5.1", ((List<Music>) songs[2]).get(0).name);
    }

    @Test
    public void aBadIdGivesAnErrorStateOrNoItems() throws Exception {
        // An unknown id ends in DATA_PARSE_ERROR rather than a success with empty data. The 5.1
        // request below instead succeeds with an empty list.
        assertEquals(QukuRequestState.DATA_PARSE_ERROR, call(OnMusicFetchListener.class, l -> KwApi.fetchMusic(999999, l))[0]);
        assertEquals(QukuRequestState.DATA_PARSE_ERROR, call(OnSongListInfoFetchListener.class, l -> KwApi.fetchSongListMoreInfo(999999, l))[0]);
        AlbumInfo none = new AlbumInfo();
        none.setId("999999");
        Object[] songs = call(KwVideoListener.class, l -> KwApi.fetch51VoiceMusics(none, l));
        assertTrue(String.valueOf(songs[2]), ((List<?>) songs[2]).isEmpty()); // an unknown 5.1 album has no songs
    }

    @Test
    public void withoutANetworkCallsSayNetUnavailable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that the finally block can put it back.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkStateUtil.updateNetworkInfo(app); // what its receiver does on the broadcast; other tests' apps may hold the receiver
        try {
            assertEquals(QukuRequestState.NET_UNAVAILABLE, call(OnMusicFetchListener.class, l -> KwApi.fetchMusic(1001, l))[0]);
            assertEquals(QukuRequestState.NET_UNAVAILABLE, call(KwApi.OnFetchListener.class, l -> KwApi.fetchBillBroad(l))[0]);
        } finally { // the state is static: later tests in this JVM need the network back
            shadowOf(cm).setActiveNetworkInfo(wifi);
            NetworkStateUtil.updateNetworkInfo(app);
        }
    }
}
