/*
 * Tests the offline log folder PathUtil.getPath(12). One test starts the app with no server so the
 * start log lands on disk, then starts the server and lets ten minutes of main-looper time pass.
 * The other plants an old file and expects clearExpired to delete it.
 */
package cn.zenrevik.base.servicelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import cn.zenrevik.base.util.PathUtil;
import standin.Logs;

/** While the log host can't be reached the app-start log is kept on disk; the ten-minute check sends it later. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLogTest {

    @Test
    public void appStartLogIsKeptOfflineAndSentByTheNextCheck() throws Exception {
        AppHost.setUp();
        AppHost.run(500);
        AppStartLogTest.setVin();
        File store = new File(PathUtil.getPath(12));
        // Polls in steps of 200 for up to 5000 until a failed send has left at least one file in
        // the folder.
        for (int t = 0; t < 5000 && store.list().length == 0; t += 200) {
            AppHost.run(200);
        }
        assertTrue(store.list().length > 0);

        // The server starts only here, after the file is on disk. idleFor then runs the
        // main-looper tasks due within the next ten minutes.
        AppHost.startServer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(Logs.RECEIVED.toString(), AppStartLogTest.received(5000));
        AppHost.run(500);
        // An empty folder shows that the kept file was deleted once it had been sent.
        assertEquals(0, store.list().length);
    }

    @Test
    public void aLogKeptPastSevenDaysIsPurged() throws Exception {
        AppHost.setUp();
        // The name starts with a millisecond time eight days back, now minus 691200000, which is
        // past the seven-day limit.
        File old = new File(PathUtil.getPath(12), (System.currentTimeMillis() - 8 * 24 * 3600 * 1000L) + "_1.dat");
        assertTrue(old.createNewFile());
        OfflineLogStore.clearExpired();
        assertFalse(old.exists());
    }
}
