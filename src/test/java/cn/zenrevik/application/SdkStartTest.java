/*
 * Starts the app through its real Application class and checks the SDK's wiring twice: once after
 * start-up, and again after the first player call has bound the remote player.
 */
package cn.zenrevik.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.list.ListMgrHolder;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.unkeep.service.remote.RemoteInterfaceImpl;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

/** The app's own start sets the SDK up: lists ready, MainService bound, PlayProxy through AIDL to RemoteInterfaceImpl. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    @Test
    public void appStartSetsUpTheSdkAndBindsTheRemoteService() throws Exception {
        // Robolectric builds the application named in the manifest, so this first check confirms
        // that MyApplication's start is the one under test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        AppHost.setUp();
        // The start finishes asynchronously, so AppHost.run(500) is given before
        // MainService.status and the list manager are read.
        AppHost.run(500);
        assertEquals(MainService.ConnectionStatus.CONNECTED, MainService.status);
        assertTrue(ListMgrHolder.getListMgr().isReady());
        assertNotNull(ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_MY_FAVORITE));

        PlayProxy proxy = MainService.getPlayProxy();
        proxy.getStatus2(); // the first call binds the remote service
        AppHost.run(500);
        // The remote interface is read only after the second run(500), because the bind that the
        // first getStatus2 call starts is not complete at once.
        AIDLRemoteInterface remote = RemoteServiceConnection.getInstance().getRemoteInterface();
        assertTrue(remote instanceof RemoteInterfaceImpl);
        // Nothing has been played yet, so the status after the bind is INIT.
        assertEquals(PlayProxy.Status.INIT, proxy.getStatus2());
    }
}
