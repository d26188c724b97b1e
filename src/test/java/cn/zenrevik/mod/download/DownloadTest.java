/*
 * Checks song downloads through the download manager, MV downloads through the download proxy, and
 * the play cache, all against the server that AppHost starts. host() attaches an
 * IDownloadMgrObserver that appends strings to the shared events list: "add <rid> <code>" for each
 * add result and "<rid> <state>" for each state change. waitForEvent advances AppHost in 100 ms
 * steps until a given string appears, so most assertions check whether those strings are present
 * or in what order they came. The fields pauseOnAdd and startBeforePause steer that observer. Each
 * test must call host() before it touches the managers.
 */
package cn.zenrevik.mod.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.list.ListMgrHolder;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import standin.Media;

/** Songs and MVs download from the stand-in through DownloadMgrImpl and the remote download core; the play cache. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Filled by the observer and read by the tests. JUnit 4 makes a new instance for each test
     * method, so every test starts with an empty list, and indexOf on it compares the order of
     * events.
     */
    final List<String> events = new ArrayList<>();
    /** A song that the user pauses as soon as it is added, before its download can end. */
    long pauseOnAdd;
    /** Whether start is pressed once more on that song, while it downloads, before the pause. */
    boolean startBeforePause;

    /** The app started with the stand-in, a VIN set, mounted storage with room. */
    private void host() throws Exception {
        AppHost.setUp();
        AppHost.startServer();
        AppHost.playable(10000);
        // The add-result callback is where the tests pause a song: it fires after the task exists
        // but, for the server's short files, before the download can end.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, new IDownloadMgrObserver() {
            public void IDownloadObserver_OnTaskAddResult(Music music, int errCode, String errMsg) {
                events.add("add " + music.rid + " " + errCode);
                // pauseOnAdd stays 0 unless a test sets it, and no song here has rid 0, so the
                // other tests never pause anything. A failed add (errCode not 0) is also left
                // alone.
                if (music.rid == pauseOnAdd && errCode == 0) {
                    if (startBeforePause) {
                        // A second start on a task that is already running; the pause on the next
                        // line must still take effect after it.
                        ModMgr.getDownloadMgr().startTask(task(music.rid), false);
                    }
                    ModMgr.getDownloadMgr().pauseTask(task(music.rid));
                }
            }

            public void IDownloadObserver_OnStateChanged(DownloadTask task) {
                // Records the state's string form after the rid, for example "1005 Finished" or
                // "1006 Paused"; the tests wait on exactly these strings.
                events.add(task.music.rid + " " + task.state);
            }

            public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
                // the stand-in's short file is done before the core's first 500 ms progress tick
            }

            public void IDownloadObserver_OnListChanged(int total) {
            }
        });
    }

    private static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        return music;
    }

    private void waitForEvent(String event) throws Exception {
        // At most 1500 rounds of 100 ms, so up to 150 seconds of simulated run time. On failure
        // the assertion message lists every recorded event.
        for (int i = 0; i < 1500 && !events.contains(event); i++) {
            AppHost.run(100);
        }
        assertTrue(events.toString(), events.contains(event));
    }

    private static DownloadTask task(long rid) {
        // A linear search by rid over the manager's current tasks. It returns null when no task
        // has that rid, for example once a song has finished or its task was deleted.
        for (DownloadTask task : ModMgr.getDownloadMgr().getAllTasks()) {
            if (task.music.rid == rid) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void songsDownloadOneAtATimeIntoTheFinishedAndLocalLists() throws Exception {
        host();
        IDownloadMgr mgr = ModMgr.getDownloadMgr();
        mgr.addTask(song(1002, "归途"), MusicQuality.HIGHQUALITY, true);
        mgr.addTask(song(1005, "晚风"), MusicQuality.HIGHQUALITY, true);
        waitForEvent("1005 Finished");
        // The first song's Finished event must come before the second song's Downloading event,
        // which shows that only one song downloads at a time.
        assertTrue(events.toString(), events.indexOf("1002 Finished") < events.indexOf("1005 Downloading"));
        // Finished songs leave the task list and appear in the finished list instead.
        assertTrue(mgr.getAllTasks().isEmpty());
        for (long rid : new long[] {1002, 1005}) {
            MusicList finished = mgr.getFinishedList();
            Music done = finished.get(finished.findRid(rid));
            // The file must exist with data in it, sit under the folder PathUtil.getPath(2) names,
            // and the song must also be in the local-all list.
            assertTrue(done.filePath, new File(done.filePath).length() > 0);
            assertTrue(done.filePath, done.filePath.startsWith(PathUtil.getPath(2)));
            assertTrue(ListMgrHolder.getListMgr().getList(ListType.LIST_LOCAL_ALL.getTypeName()).findRid(rid) >= 0);
        }
        // Adding a song that is already in the finished list is refused, and the add result
        // carries code -2.
        mgr.addTask(song(1002, "归途"), MusicQuality.HIGHQUALITY, true);
        waitForEvent("add 1002 -2"); // already downloaded
    }

    @Test
    public void aPausedSongWaitsUntilItIsStartedAgain() throws Exception {
        host();
        pauseOnAdd = 1006;
        ModMgr.getDownloadMgr().addTask(song(1006, "Rainy Street"), MusicQuality.HIGHQUALITY, true);
        waitForEvent("1006 Paused");
        // Two more seconds of run time show that the paused task stays paused and does not reach
        // the finished list (findRid gives -1 for an absent rid).
        AppHost.run(2000);
        assertEquals(DownloadState.Paused, task(1006).state);
        assertEquals(-1, ModMgr.getDownloadMgr().getFinishedList().findRid(1006));
        // Starting the paused task again resumes it, and it must now reach Finished.
        ModMgr.getDownloadMgr().startTask(task(1006), false);
        waitForEvent("1006 Finished");
    }

    @Test
    public void aSecondStartOfTheRunningSongStillLetsItBePaused() throws Exception {
        host();
        pauseOnAdd = 1009;
        startBeforePause = true;
        ModMgr.getDownloadMgr().addTask(song(1009, "Highway Lights"), MusicQuality.HIGHQUALITY, true);
        waitForEvent("1009 Paused");
        // With a start pressed between the add and the pause, the song must still be paused two
        // seconds later and must never finish.
        AppHost.run(2000);
        assertFalse(events.toString(), events.contains("1009 Finished"));
        assertEquals(DownloadState.Paused, task(1009).state);
        assertTrue(ModMgr.getDownloadMgr().deleteTask(task(1009))); // the other cases expect no task left
    }

    @Test
    public void anMvDownloadsIntoTheMvFolder() throws Exception {
        host();
        final List<String> got = new ArrayList<>();
        // MV 5001 of the catalogue is song 1001's; its anti-stealing address is asked for by that rid
        MainService.getDownloadProxy().addTask(song(1001, "远方的路"), DownloadProxy.TaskType.DOWNMV, MusicQuality.HIGHQUALITY,
                new DownloadDelegate() {
                    public void DownloadDelegate_Start(int id, int tag, String url, String path, int total, int current, int bitrate, DataSrc src) {
                        got.add("start");
                    }

                    public void DownloadDelegate_Progress(int id, int tag, int total, int current, float speed) {
                    }

                    public void DownloadDelegate_Finish(int id, int tag, ErrorCode code, String path) {
                        got.add(code + " " + path);
                    }
                }, null);
        // The expected file is the rid followed by "_null.mp4" in the folder PathUtil.getPath(21)
        // names. The loop gives it up to 100 rounds of 100 ms.
        String path = PathUtil.getPath(21) + "1001_null.mp4";
        for (int i = 0; i < 100 && !got.contains("SUCCESS " + path); i++) {
            AppHost.run(100);
        }
        assertTrue(got.toString(), got.contains("SUCCESS " + path));
        assertArrayEquals(Media.silentMv(), Files.readAllBytes(new File(path).toPath())); // the MV's file, not the song's
    }

    @Test
    public void aSongWithoutAnAddressEndsInTheErrorStateAndDeleteDropsIt() throws Exception {
        host();
        // Rid 9999 is not in the server's catalogue, so the download cannot get an address and the
        // task ends in Failed.
        ModMgr.getDownloadMgr().addTask(song(9999, "不存在"), MusicQuality.HIGHQUALITY, true);
        waitForEvent("9999 Failed");
        // A failed task stays in the task list until deleteTask removes it. After the delete it is
        // gone both from the tasks and from the unfinished-download list.
        assertEquals(DownloadState.Failed, task(9999).state);
        assertTrue(ModMgr.getDownloadMgr().deleteTask(task(9999)));
        assertEquals(null, task(9999));
        assertEquals(-1, ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED).findRid(9999));
    }

    @Test
    public void aPlayedSongIsKeptInThePlayCache() throws Exception {
        host();
        PlayMusicHelper.play(song(1010, "晨光里"));
        List<Music> cached = new ArrayList<>();
        // The loop stops on the first round that finds a record for rid 1010. The size check
        // therefore asserts that this single listing held exactly one such record.
        for (int i = 0; i < 100 && cached.isEmpty(); i++) {
            AppHost.run(100);
            for (Music m : ModMgr.getDownloadWhenPlayMgr().getDownloadAndPlayRecordList()) {
                if (m.rid == 1010) {
                    cached.add(m);
                }
            }
        }
        assertEquals(1, cached.size());
        assertTrue(new File(cached.get(0).filePath).length() > 0);
        assertTrue(ModMgr.getDownloadWhenPlayMgr().deleteDownloadAndPlayRecord(cached.get(0)));
        assertTrue(ModMgr.getDownloadWhenPlayMgr().getDownloadAndPlayRecordList().isEmpty()); // the deleted record is gone
    }
}
