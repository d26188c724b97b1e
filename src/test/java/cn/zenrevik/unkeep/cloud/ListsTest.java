/*
 * Checks the user's lists through the list manager, the content provider over the same database,
 * the server favourites manager and the cloud sync. start() sets up the app and server and
 * attaches one dynamic proxy as both list and cloud observer; the proxy turns each callback into a
 * string in events. start() then waits until the list manager is ready, not loading, and, when
 * logged out, back to user 0. waitFor polls events for a given string. @After logs out after each
 * test, and the next test's start() waits for the reload that follows.
 */
package cn.zenrevik.unkeep.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.priterel.kuwo.activity.KPayActivityTest;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.activity.MyCollectActivityTest;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.testing.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICloudObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.OnOperationFinishListener;
import cn.zenrevik.open.OperationType;

/** The user's lists: kept in the database, favourites on the server, synced to the cloud, read through the provider. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Wrapped so that every addition and every read by the tests goes through one lock.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void logOut() throws Exception {
        AppHost.logOut();
    }

    @Test
    public void localListsKeepTheirChangesAcrossAReloadAndTellObservers() throws Exception {
        IListMgr lists = start();
        // A list's name is the key for later calls; setShowName changes only the name shown, which
        // the reload must keep.
        MusicList mine = lists.insertList(ListType.LIST_USER_CREATE, "晨跑");
        MusicList gone = lists.insertList(ListType.LIST_USER_CREATE, "临时");
        assertTrue(lists.setShowName(mine.getName(), "夜跑"));
        // Three songs go in. Removing index 0 drops 1001 and leaves 1004 and 1010, the order
        // checked after the reload.
        assertEquals(0, lists.insertMusic(mine.getName(), songs(1001, 1004, 1010)));
        assertTrue(lists.deleteMusic(mine.getName(), 0));
        assertTrue(lists.deleteList(gone.getName()));
        String favourite = lists.getUniqueList(ListType.LIST_MY_FAVORITE).getName();
        // Adding 1008 and 1009 and then deleting 1008 should leave only 1009 in the favourites.
        lists.insertMusic(favourite, songs(1008).get(0));
        lists.insertMusic(favourite, songs(1009).get(0));
        assertTrue(lists.deleteMusic(favourite, songs(1008).get(0)));
        assertTrue(events.toString(), events.containsAll(Arrays.asList("insertList " + mine.getName(),
                "deleteList " + gone.getName(), "updateMusic " + mine.getName(), "updateMusic " + favourite)));

        // After the save and three seconds of run time, events is cleared so that waitFor below
        // matches only the reload's loadComplete.
        ListMgr.saveListsOf((ListMgr) lists, true); // as the app does before it exits: saved in the background
        AppHost.run(3000);
        events.clear();
        ListMgr.loadUserListsOf((ListMgr) lists, 0);
        waitFor("loadComplete");
        AppHost.run(1000);
        assertEquals("夜跑", lists.getList(mine.getName()).getShowName());
        assertEquals(Arrays.asList(1004L, 1010L), rids(lists.getList(mine.getName())));
        assertNull(lists.getList(gone.getName()));
        assertEquals(Arrays.asList(1009L), rids(lists.getUniqueList(ListType.LIST_MY_FAVORITE)));

        // the content provider answers from the same database
        Uri base = KuwoContentProvider.getBaseUri();
        // The provider row for the renamed list supplies its id, and that id must select exactly
        // the two songs left in the list.
        Cursor list = query(Uri.withAppendedPath(base, "kwhd_list"), "showname=?", "夜跑");
        assertEquals(1, list.getCount());
        list.moveToFirst();
        Cursor music = query(Uri.withAppendedPath(base, "kwhd_music"), "listid=?", list.getString(list.getColumnIndex("id")));
        assertEquals(2, music.getCount());
        list.close();
        music.close();
        // Each of these paths must give a cursor, even an empty one, while an unknown table gives
        // null.
        for (String path : new String[]{"kwhd_downpathmusicfiles", "mvdown", "kwhd_radio", "download_when_play_list", "car_effect"}) {
            Cursor rows = query(Uri.withAppendedPath(base, path), null);
            assertNotNull(path, rows);
            rows.close();
        }
        assertNull(query(Uri.withAppendedPath(base, "nosuchtable"), null));
    }

    @Test
    public void aListDeletedWhileTheDatabaseIsBusyLeavesTheDatabaseFreeForLaterWork() throws Exception {
        IListMgr lists = start();
        MusicList list = lists.insertList(ListType.LIST_USER_CREATE, "忙时");
        SQLiteDatabase other = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(DatabaseManager.dbName).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The delete runs while the database is held, and the test then checks that it did not
        // leave DatabaseManager's lock taken.
        other.beginTransaction(); // another connection holds the database, so the delete cannot start its own
        lists.deleteList(list.getName());
        other.endTransaction();
        other.close();
        // The lock is tried from a new thread with a 2 second limit, so a hold left on the test
        // thread cannot pass as free. The lock is released at once if it was taken.
        FutureTask<Boolean> later = new FutureTask<>(() -> {
            boolean free = DatabaseManager.getInstance().lock.tryLock(2, TimeUnit.SECONDS);
            if (free) {
                DatabaseManager.getInstance().lock.unlock();
            }
            return free;
        });
        new Thread(later).start();
        assertTrue(later.get());
    }

    @Test
    public void serverFavouritesAreAddedListedAndDeleted() throws Exception {
        start();
        // Before login the fetch fails, and with no items the string is just the state and a
        // colon.
        assertEquals("FAILURE:", fetch(FavoriteType.SongList));
        KPayActivityTest.login();
        SongListInfo list = new SongListInfo();
        list.setId("302");
        AlbumInfo album = new AlbumInfo();
        album.setId("201");
        // Song list 302 and album 201 are each added, and then listed under their own favourite
        // type.
        edit(OperationType.Add, list);
        edit(OperationType.Add, album);
        assertEquals("SUCCESS:302", fetch(FavoriteType.SongList));
        assertEquals("SUCCESS:201", fetch(FavoriteType.Album));
        edit(OperationType.Delete, list);
        edit(OperationType.Delete, album);
        assertEquals("SUCCESS:", fetch(FavoriteType.SongList));
        assertEquals("SUCCESS:", fetch(FavoriteType.Album));
    }

    @Test
    public void favouritesSyncToTheCloudAfterLogin() throws Exception {
        IListMgr lists = start();
        // The login sets off a cloud sync; after the first sync ends, events is cleared so the
        // second wait matches only the sync that syn() starts.
        MyCollectActivityTest.logInFromTheUserCentre();
        waitFor("cloud end true");
        events.clear();
        lists.insertMusic(lists.getUniqueList(ListType.LIST_MY_FAVORITE).getName(), songs(1005).get(0));
        assertTrue(lists.syn());
        waitFor("cloud end true");
        // the app's backend answers the user's favourite songs from the cloud lists
        final HttpResult[] got = new HttpResult[1];
        // The backend is asked for page 1 of this user's favourite songs. Its data must mention
        // song 1005, which shows the sync reached the cloud.
        RequestParams params = new RequestParams(RuntimeEnvironment.getApplication());
        params.getParams().addProperty("userid", MyApplication.getInstance().getAppUserId());
        params.getParams().addProperty("page", "1");
        OKUtils.getInstance().request("http://api.collect.example/getmp3collects", params, result -> got[0] = result);
        for (int t = 0; t < 50 && got[0] == null; t++) {
            AppHost.run(100);
        }
        assertEquals(200, got[0].getCode());
        assertTrue(got[0].getData().toString(), got[0].getData().toString().contains("\"s_id\":\"1005\""));
    }

    /** Starts the SDK and records what its list and cloud observers are told. */
    IListMgr start() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        // A single proxy implements both observer interfaces, so one recorder is attached under
        // both message ids below.
        IObserverBase recorder = (IObserverBase) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IListObserver.class, ICloudObserver.class}, (proxy, method, args) -> {
                    // hashCode uses identityHashCode so that the proxy behaves consistently if it
                    // is kept in a hash-based collection. toString returns "recorder" rather than
                    // failing on null args.
                    if (method.getDeclaringClass() == Object.class) { // equals, hashCode, toString by identity
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "recorder";
                    }
                    // Keeps the part of the method name after the first underscore; a name with no
                    // underscore is kept whole, because indexOf gives -1 and substring(0) is the
                    // full name.
                    String name = method.getName().substring(method.getName().indexOf('_') + 1);
                    // A callback named end becomes "cloud end <first argument>". A callback with
                    // no arguments is recorded by name alone, and any other as its name, a space
                    // and the first argument.
                    events.add(name.equals("end") ? "cloud end " + args[0] : args == null ? name : name + " " + args[0]);
                    return null;
                });
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, recorder);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CLOUD, recorder);
        // a logout of an earlier test reloads the logged-out lists: wait until they stand
        for (int t = 0; t < 50 && (!ModMgr.getListMgr().isReady() || ModMgr.getListMgr().isLoading()
                || (!UserInfoHelper.isUserLogon() && ListMgr.getUserId((ListMgr) ModMgr.getListMgr()) != 0)); t++) {
            AppHost.run(100);
        }
        assertTrue(ModMgr.getListMgr().isReady());
        return ModMgr.getListMgr();
    }

    void waitFor(String event) throws Exception {
        // Up to 300 rounds of 100 ms, 30 seconds in all. A failure prints every recorded event.
        for (int t = 0; t < 300 && !events.contains(event); t++) {
            AppHost.run(100);
        }
        assertTrue(events.toString(), events.contains(event));
    }

    static List<Music> songs(long... rids) {
        // Each song gets its rid and the name "song<rid>", for example "song1005".
        List<Music> songs = new ArrayList<>();
        for (long rid : rids) {
            Music m = new Music();
            m.rid = rid;
            m.name = "song" + rid;
            songs.add(m);
        }
        return songs;
    }

    static List<Long> rids(MusicList list) {
        List<Long> rids = new ArrayList<>();
        for (Music m : list) {
            rids.add(m.rid);
        }
        return rids;
    }

    static Cursor query(Uri uri, String where, String... args) {
        // Selection arguments are passed only with a where clause; with where null, both are null
        // and the whole table is queried.
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, where == null ? null : args, null);
    }

    void edit(OperationType op, BaseQukuItem item) throws Exception {
        // Waits up to 5 seconds for the operation's callback, and then requires that its state be
        // SUCCESS.
        final QukuRequestState[] done = new QukuRequestState[1];
        ModMgr.getUserFavoriteMgr().editUserFavorite(op, item, new OnOperationFinishListener() {
            @Override
            public void onOperationFinish(QukuRequestState state, String msg) {
                done[0] = state;
            }
        });
        for (int t = 0; t < 50 && done[0] == null; t++) {
            AppHost.run(100);
        }
        assertEquals(QukuRequestState.SUCCESS, done[0]);
    }

    /** The ids on the first page of a kind of favourite; null when the fetch fails. */
    String fetch(FavoriteType type) throws Exception {
        // Builds the state, a colon and the item ids separated by spaces, trimmed, for example
        // "SUCCESS:302". A null info gives just "FAILURE:" or "SUCCESS:". Only when no callback
        // comes within 50 rounds is the result null.
        final String[] got = new String[1];
        ModMgr.getUserFavoriteMgr().fetchUserFavorite(type, 0, 20, new KwApi.OnFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, OnlineRootInfo info) {
                StringBuilder ids = new StringBuilder(state + ":");
                for (BaseOnlineSection section : info == null ? new ArrayList<BaseOnlineSection>() : info.getOnlineSections()) {
                    for (BaseQukuItem item : section.getOnlineInfos()) {
                        ids.append(item.getId()).append(' ');
                    }
                }
                got[0] = ids.toString().trim();
            }
        });
        for (int t = 0; t < 50 && got[0] == null; t++) {
            AppHost.run(100);
        }
        return got[0];
    }
}
