package cn.zenrevik.base.servicelog;

import static org.junit.Assert.assertTrue;

import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.MultiProcessSp;
import standin.Logs;

/** Once the car's VIN is known, the app's start reports itself to the log host of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartLogTest {

    /** The VIN, stored where the car's system leaves it, and the app told to read it again. */
    static void setVin() {
        MultiProcessSp.setStringPref("appconfig", "kuwo_vincode", "TESTVIN0001", true);
        App.getInstance().updateCarVinCode();
    }

    static boolean received(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 200) {
            if (Logs.RECEIVED.toString().contains("carmusiclog.example/carinfo")) {
                return true;
            }
            AppHost.run(200);
        }
        return false;
    }

    @Test
    public void appStartLogReachesTheLogHost() throws Exception {
        AppHost.startServer();
        AppHost.setUp();
        AppHost.run(500);
        setVin();
        assertTrue(Logs.RECEIVED.toString(), received(5000));
    }
}
