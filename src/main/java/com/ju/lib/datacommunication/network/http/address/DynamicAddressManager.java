/*
 * Fetches the platform address list with a signed GET, parses the XML reply through
 * AddressResponse.fromXml, and caches a successful result as JSON in ADDRESS.json under the
 * directory given to the constructor. loadFromFile reads that cache back through fromJson, so the
 * stored form is whatever toJson writes. Checked exceptions from loading leave through sneakyThrow
 * undeclared.
 */
package com.ju.lib.datacommunication.network.http.address;

import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class DynamicAddressManager {
    public String addressFilePath;
    public String appVersion;
    public String deviceId;

    public DynamicAddressManager(String filePath, String appVersion, String deviceId) {
        addressFilePath = filePath + "/ADDRESS.json";
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    /**
     * Signs domainVersion together with the common parameters and then adds sign to the query, so
     * the signature covers every parameter except sign itself. Returns null when the request fails
     * or the body cannot be parsed, and returns a parsed reply even when resultCode is nonzero.
     * Only resultCode 0 is saved, and a failed save is logged and swallowed, so the fetched result
     * is still returned.
     */
    public AddressResponse requestAddresses(String domainVersion) {
        AddressResponse addressResponse = null;
        Map<String,String> param = new HashMap<>();
        param.put("domainVersion", domainVersion);
        addCommonParams(param);
        String url = "http://api-dynhost.example/pds/getAppPlatformDomainList";
        HiHttpClient mHttpClient = HttpManager.getClient();
        HiResponse response = mHttpClient.get().setUrl(url)
                .addParams(param)
                .addParam("sign", HiCloudKey.rsaSignParams(param, HiCloudKey.getPublicKey()))
                .setSignature(new XmlSignature())
                .execute();
        if(response != null && response.isSuccessful() && response.body() != null){
            String filePath = response.body().string();
            HttpLog.debug("DynamicAddressManager", "filepath:" + filePath);
            addressResponse = AddressResponse.fromXml(filePath);
            try {
                if (addressResponse != null && addressResponse.resultCode==0){
                    HttpLog.debug("DynamicAddressManager", "filepath:" + addressFilePath);
                    saveToFile(addressResponse);
                }
            } catch (Exception e){
                HttpLog.debug("DynamicAddressManager", "save file fail:" + e.toString());
            }
        }
        return addressResponse;
    }

    public final void saveToFile(AddressResponse response){
        String jsonContent = AddressResponse.toJson(response);
        HttpLog.debug("DynamicAddressManager", "save file content:" + jsonContent);
        DynamicAddressTools.writeFile(jsonContent, addressFilePath);
        HttpLog.debug("DynamicAddressManager", "save file success");
    }

    /**
     * Throws FileNotFoundException, unchecked, when no cache file exists. Empty content gives
     * null; otherwise fromJson decides, so a cached list with no groups also loads as null.
     */
    public AddressResponse loadFromFile() {
        try {
            if(!DynamicAddressTools.fileExists(addressFilePath)) {
                throw new FileNotFoundException("file not found");
            }
            String content = DynamicAddressTools.readFile(addressFilePath);
            HttpLog.debug("DynamicAddressManager", "read from file success:" + content);
            AddressResponse addressResponse = null;
            if (content != null && !"".equals(content)){
                addressResponse = AddressResponse.fromJson(content);
            }
            HttpLog.debug("DynamicAddressManager", "read from file success");
            return addressResponse;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * timeStamp is sent in whole seconds: for example, 12345678 ms becomes "12345". A null
     * appVersion is sent as the text null, while a null deviceId is stored as null.
     */
    public final void addCommonParams(Map<String, String> params){
        params.put("appVersion", "" + appVersion);
        params.put("refAppKey", "YOUR_REF_APP_KEY");
        params.put("version", "7.4");
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        params.put("format", "0");
        params.put("languageId", "0");
        params.put("sourceType", "1");
        params.put("deviceId", this.deviceId);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
