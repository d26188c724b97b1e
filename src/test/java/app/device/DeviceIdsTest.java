package app.device;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Example of use of DeviceIds, which nothing in the app calls: the device id is the MD5 of the box's MAC,
 * the platform id comes from the box's setting or, failing that, from its product properties.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    @Test
    public void theDeviceIdIsTheMd5OfTheTrimmedLowercaseMac() {
        DeviceIds.cachedMac = null;
        DeviceIds.cachedDeviceId = null;
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "mi_device_mac", "AA:BB:CC:00:11:22 ");
        assertEquals(DeviceIds.md5("aa:bb:cc:00:11:22"), DeviceIds.getDeviceId());
        assertEquals(32, DeviceIds.getDeviceId().length());
    }

    @Test
    public void thePlatformIdComesFromTheSettingElseFromTheProduct() {
        DeviceIds.platformId = -1;
        ShadowSystemProperties.override("ro.boot.product_id", "13");
        ShadowSystemProperties.override("ro.boot.mi.panel_size", "75");
        assertEquals(637, DeviceIds.getPlatformId());

        DeviceIds.platformId = -1;
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "mi_platform_id", 615);
        assertEquals(615, DeviceIds.getPlatformId());
    }
}
