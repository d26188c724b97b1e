/*
 * Starts the local test server and calls the request library directly. DynamicAddressManager
 * fetches the signed address list for domain version 0. A second manager on the same directory
 * then reads the same list back from its cache file. A separate test posts domainVersion 0 as a
 * form signed with XmlSignature and parses the XML answer.
 */
package com.ju.lib.datacommunication.network.http.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;
import com.priterel.kuwo.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Example of use of the request library, which nothing in the app calls: DynamicAddressManager asks the
 * vendor's address server (the stand-in) for its signed address list over HiHttpClient and caches it to a
 * file; a form post goes through PostFormBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicAddressManagerTest {

    @Test
    public void theSignedAddressListIsFetchedAndCachedToAFile() throws Exception {
        AppHost.startServer();
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        AddressResponse fetched = new DynamicAddressManager(dir, "7.4.0", "dev-1").requestAddresses("0");
        assertEquals(0, fetched.resultCode);
        // The expected text is the list's toString, with one entry per address type and its
        // addresses.
        assertEquals("[{addressType:api;addressList:[http://api.tv.example]}, "
                + "{addressType:music;addressList:[http://mobi.kuwo-sdk.example]}]", fetched.addressInfos.toString());

        // A fresh manager on the same files directory, so loadFromFile can only return what the
        // fetch above wrote there.
        AddressResponse cached = new DynamicAddressManager(dir, "7.4.0", "dev-1").loadFromFile();
        // Compared through toString, so the check does not depend on the entries' equals.
        assertEquals(fetched.addressInfos.toString(), cached.addressInfos.toString());
        assertEquals(fetched.domainVersion, cached.domainVersion);
    }

    @Test
    public void aFormPostIsSentAndAnswered() throws Exception {
        AppHost.startServer();
        HiResponse response = new PostFormBuilder(HttpManager.getClient())
                .addParams(Collections.singletonMap("domainVersion", "0"))
                .setSignature(new XmlSignature())
                .setUrl("http://api-dynhost.example/pds/getAppPlatformDomainList")
                .execute();
        assertTrue(response.isSuccessful());
        // The body is XML, and resultCode 0 is the same success value the manager's fetch reports.
        assertEquals(0, AddressResponse.fromXml(response.body().string()).resultCode);
    }
}
