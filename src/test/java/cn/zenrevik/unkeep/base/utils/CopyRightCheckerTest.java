package cn.zenrevik.unkeep.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.unkeep.vip.charge.ChargeCheckTest;
import standin.Catalogue;

/**
 * The copyright location check keeps the IP service's answer; a location id of 1 or less (the
 * mainland) lets the charge checks through, a higher one (an area abroad) refuses them with
 * NO_COPYRIGHT_LOCATION.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyRightCheckerTest {
    @Test
    public void locationDecidesWhetherChargeChecksRun() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        String location = Catalogue.setting("locationid");
        assertTrue(CopyRightChecker.getInstance().checkLocation());
        for (int t = 0; t < 50 && !location.equals(CopyRightState.getLocationId()); t++) {
            AppHost.run(100);
        }
        assertEquals(location, CopyRightState.getLocationId());
        assertEquals("local", CopyRightChecker.getInstance().getClientArea());
        assertFalse(CopyRightChecker.getInstance().getClientIp().isEmpty());
        assertEquals(CopyRightChecker.getInstance().getClientIp(), ConfigFacade.getString("appconfig", "ipdomian_client_ip", ""));
        boolean mainland = Integer.parseInt(location) <= 1;
        assertEquals(mainland, CopyRightChecker.getInstance().isCopyrightAllowed());

        assertEquals(mainland ? "passed" : "NO_COPYRIGHT_LOCATION", ChargeCheckTest.play(1001));
    }
}
