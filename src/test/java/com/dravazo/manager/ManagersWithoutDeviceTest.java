package com.dravazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of use of the TV box's system service clients, which nothing in the app calls, on a host that is
 * not that box: they find no service, drop results, and the root tools need the box's own JNI library.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersWithoutDeviceTest {

    @Test
    public void clientsFindNoServiceAndDropResultsWithoutAHandler() throws Exception {
        new ScreenManagerService();
        assertNull(ScreenManagerService.screenService);
        assertSame(SystemInfoManager.getInstance(), SystemInfoManager.getInstance());

        PingManagerService ping = new PingManagerService();
        assertNull(PingManagerService.pingWanService);
        final int[] heard = {0};
        ping.listeners.add(new PingListener() {
            @Override
            public void onPing(int code) {
                heard[0]++;
            }
        });
        ping.new PingWanListener().onPingResult(1);
        new KeyCodeManagerService().new KeyCodeTListener().onKeyCode(23);
        Thread.sleep(100);
        assertEquals(0, heard[0]);
    }

    @Test
    public void rootToolsNeedTheBoxLibrary() {
        try {
            new RootManager();
            fail("loaded a JNI library that only the box has");
        } catch (UnsatisfiedLinkError expected) {
            // the box's /system/lib/libhiveviewroot_jni.so is missing here
        }
    }
}
