/*
 * Runs the partner check for one app id against the local test server and records what an attached
 * observer hears: the start call, then the end type and description. The wait ends once the end
 * text arrives or after 50 rounds of 100 ms. The observer is detached before the assertions, so it
 * cannot see later tests' checks. The refused result must also be kept in the partner checker and
 * stored under the appconfig section together with the app id.
 */
package cn.zenrevik.unkeep.vip.charge;

import static org.junit.Assert.assertEquals;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPartnerCheckObserver;

/** The partner check of an app id: the licence server refuses, so the partner ends invalid, stored and told to the observers. */
@RunWith(RobolectricTestRunner.class)
public class PartnerCheckerTest {
    @Test
    public void partnerCheckEndsRefused() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        final StringBuilder seen = new StringBuilder();
        IPartnerCheckObserver observer = new IPartnerCheckObserver() {
            public void IPartnerCheckObserver_start() {
                seen.append("start;");
            }

            public void IPartnerCheckObserver_end(int type, String desc) {
                seen.append(type).append(' ').append(desc);
            }
        };
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PARTNER_CHECK, observer);
        App.getInstance().check("partner-21");
        // Only the end callback writes a space, so this loop waits for the check to end.
        for (int t = 0; t < 50 && !seen.toString().contains(" "); t++) {
            AppHost.run(100);
        }
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PARTNER_CHECK, observer);
        assertEquals("start;-1 无效用户", seen.toString());
        assertEquals(-1, PartnerChecker.getInstance().getPartnerType());
        // The default 0 differs from the expected -1, so a missing stored entry fails this
        // assertion.
        assertEquals(-1, ConfigFacade.getInt("appconfig", "partner_type", 0));
        assertEquals("partner-21", ConfigFacade.getString("appconfig", "partner_app_id", ""));
    }
}
