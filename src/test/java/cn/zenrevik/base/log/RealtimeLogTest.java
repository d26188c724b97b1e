/*
 * Starts the log server and the app, sends one PLAY log line, then polls in steps of 200 for up to
 * 5000 until Logs.RECEIVED shows the realtime path.
 */
package cn.zenrevik.base.log;

import static org.junit.Assert.assertTrue;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Logs;

/** A play error is posted at once, as a realtime line, to the log host. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeLogTest {
    @Test
    public void playErrorIsPostedToTheRealtimeLogHost() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        AppHost.run(500);
        // The log call must accept the line; delivery is checked separately by the loop below.
        assertTrue(LogFacade.log(LogHelper.LogType.PLAY.name(), "decode failed", 7));
        for (int t = 0; t < 5000 && !Logs.RECEIVED.toString().contains("log.kuwo-sdk.example/log/realtime2"); t += 200) {
            AppHost.run(200);
        }
        assertTrue(Logs.RECEIVED.toString(), Logs.RECEIVED.toString().contains("log.kuwo-sdk.example/log/realtime2"));
    }
}
