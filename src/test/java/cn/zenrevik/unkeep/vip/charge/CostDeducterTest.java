/*
 * Tests the download deduction against the local test server. A paid user's checked VIP download
 * is recorded and must show as consumed. A second song is recorded after payment is switched off,
 * so its deduction fails and waits in the pending list; a direct timer tick resubmits it once
 * payment is back. Finally the consumption cache file is deleted and refreshed, and the first song
 * must still be listed.
 */
package cn.zenrevik.unkeep.vip.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priterel.kuwo.activity.KPayActivityTest;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.Music;
import standin.StandIn;

/** A paid user's VIP download is deducted and shows in the consumption query; a failed deduction is resubmitted by the timer. */
@RunWith(RobolectricTestRunner.class)
public class CostDeducterTest {
    @Test
    public void vipDownloadIsDeductedAndAFailedDeductionRetried() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        String uid = KPayActivityTest.login();
        StandIn.setPaid(uid, true);
        Music song = downloadChecked(1003);
        CostDeducter.getInstance().recordDownload(song);
        assertTrue(consumed(1003));

        Music other = downloadChecked(1007);
        StandIn.setPaid(uid, false); // the membership ends before the deduction
        CostDeducter.getInstance().recordDownload(other);
        // Waits until the failed deduction has been queued, because the tick below can only
        // resubmit an entry that is already in the pending list.
        for (int t = 0; t < 50 && CostDeducter.getPendingList(CostDeducter.getInstance()).isEmpty(); t++) {
            AppHost.run(100);
        }
        assertFalse(ConsumptionQueryUtil.getInstance().isConsumed(1007));
        StandIn.setPaid(uid, true);
        // Calls the tick directly instead of waiting for the timer's period.
        CostDeducter.onTimerTick(CostDeducter.getInstance());
        assertTrue(consumed(1007));

        // With the cache file gone, the check below can pass only if the refreshed list comes from
        // the server.
        new java.io.File(ConsumptionQueryUtil.getInstance().cachePath).delete();
        ConsumptionQueryUtil.getInstance().refresh(); // the server's list of consumed songs
        assertTrue(consumed(1003));
    }

    static Music downloadChecked(long rid) throws Exception {
        Music music = ChargeCheckTest.music(rid);
        ChargeCheckTest.Result r = new ChargeCheckTest.Result();
        MusicChargeManager.chargeAndCheck(music, false, -1, r);
        assertEquals("passed", r.await());
        return music;
    }

    static boolean consumed(long rid) throws Exception {
        // Polls up to 50 times at 100 ms each, then returns the final answer whether or not it
        // became true.
        for (int t = 0; t < 50 && !ConsumptionQueryUtil.getInstance().isConsumed(rid); t++) {
            AppHost.run(100);
        }
        return ConsumptionQueryUtil.getInstance().isConsumed(rid);
    }
}
