/*
 * Checks that the manifest registers exactly one receiver for BOOT_COMPLETED,
 * BootCompletedReceiver, and that sending that broadcast starts no activity and no service.
 */
package com.priterel.kuwo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On boot the system hands BOOT_COMPLETED to the receiver of the manifest, which starts nothing. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    @Test
    public void bootReachesTheReceiverAndStartsNothing() throws Exception {
        AppHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(1, shadowOf(app).getReceiversForIntent(boot).size());
        assertEquals(BootCompletedReceiver.class, shadowOf(app).getReceiversForIntent(boot).get(0).getClass());
        // Empties the services queued while the app started, so the checks after the broadcast see
        // only what the receiver starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the app's own start started
        }
        // The broadcast reaches the receiver through the main looper, so the run that follows is
        // needed before the queues are checked.
        app.sendBroadcast(boot);
        AppHost.run(500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
