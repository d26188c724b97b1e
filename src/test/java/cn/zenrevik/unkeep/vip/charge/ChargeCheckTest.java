package cn.zenrevik.unkeep.vip.charge;

import static org.junit.Assert.assertEquals;

import com.priterel.kuwo.activity.KPayActivityTest;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.unkeep.vip.auth.AuthCheckListener;
import standin.StandIn;

/** The server charge check before play and download: a VIP song is refused for a free user and passes once paid; free songs pass. */
@RunWith(RobolectricTestRunner.class)
public class ChargeCheckTest {
    @Test
    public void vipSongRefusedForFreeUserAndPassesWhenPaid() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        String uid = KPayActivityTest.login();
        assertEquals("NEED_VIP", play(1003));
        assertEquals("NEED_VIP", download(1003));
        assertEquals("passed", play(1001));
        StandIn.setPaid(uid, true);
        assertEquals("passed", play(1003));
        assertEquals("passed", download(1003));
    }

    /** "passed", or the refusal, of the charge check before a catalogue song plays. */
    public static String play(long rid) throws Exception {
        Result r = new Result();
        MusicChargeManager.checkBeforePlay(Collections.singletonList(music(rid)), 0, r);
        return r.await();
    }

    static String download(long rid) throws Exception {
        Result r = new Result();
        MusicChargeManager.chargeAndCheck(music(rid), false, -1, r);
        return r.await();
    }

    /** A catalogue song: pay songs carry the catalogue's pay flags (255). */
    static Music music(long rid) {
        Music m = new Music();
        m.rid = rid;
        m.setChargeType(rid == 1001 ? 0 : 255);
        return m;
    }

    static class Result implements AuthCheckListener {
        volatile String value;

        @Override
        public void onCheckPassed() {
            value = "passed";
        }

        @Override
        public void onCheckRefused(ErrorCode code) {
            value = code.name();
        }

        String await() throws Exception {
            for (int t = 0; t < 50 && value == null; t++) {
                AppHost.run(100);
            }
            return value;
        }
    }
}
