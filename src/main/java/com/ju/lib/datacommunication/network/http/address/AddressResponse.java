/*
 * Turns the address-list reply into a resultCode, a domainVersion, a timeStampRet and a list of
 * AddressInfo groups, each holding a type and its address strings. fromXml reads the reply as it
 * comes from the network using a pull parser. toJson and fromJson write and read a JSON form with
 * matching keys, so a parsed reply can be cached and rebuilt. The XML path stores timeStampRet in
 * milliseconds, and the JSON pair carries that number through unchanged.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.text.TextUtils;
import android.util.Xml;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AddressResponse {
    public String domainVersion;
    public long timeStampRet;
    public int resultCode;

    /**
     * Starts as an empty copy-on-write list, so toString and toJson can iterate a fresh instance.
     * fromJson swaps in its own copy-on-write list, and fromXml swaps in a plain ArrayList when it
     * reaches the end of appServiceList.
     */
    public List<AddressInfo> addressInfos = new CopyOnWriteArrayList<>();

    /**
     * Returns null for null or empty text, for a nonzero resultCode, and for a missing or empty
     * appServiceList; a missing resultCode reads as 0 through optInt. timeStampRet is read with
     * getLong, so a missing or non-numeric value throws, and that JSONException reaches the caller
     * unchecked, as does one from malformed text. For example
     * {"resultCode":0,"timeStampRet":5,"appServiceList":[]} gives null.
     */
    public static AddressResponse fromJson(String json){
        if (json == null || "".equals(json)){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int resultCode = jsonObject.optInt("resultCode");
            if (resultCode != 0) {
                return null;
            }
            AddressResponse response = new AddressResponse();
            response.resultCode = resultCode;
            response.domainVersion = jsonObject.optString("domainVersion");
            response.timeStampRet = jsonObject.getLong("timeStampRet");
            JSONArray jsonArray = jsonObject.optJSONArray("appServiceList");
            if (jsonArray==null || jsonArray.length()==0) return null;
            List<AddressInfo> addressInfos = new CopyOnWriteArrayList<>();
            for (int i=0; i<jsonArray.length(); i++){
                AddressInfo addressInfo = new AddressInfo();
                JSONObject obj = jsonArray.getJSONObject(i);
                addressInfo.addressType = obj.optString("addressType");
                JSONArray addressArray = obj.optJSONArray("addressList");
                List<String> addressList = new ArrayList<>();

                // A group without addressList gets an empty list rather than null.
                if (addressArray != null) {
                    for (int j = 0; j < addressArray.length(); j++) {
                        JSONObject addrObj = addressArray.optJSONObject(j);
                        // Entries that are not objects become empty strings, so index j in the
                        // list still matches index j in the JSON array.
                        if (addrObj != null) {
                            addressList.add(addrObj.optString("address"));
                        } else {
                            addressList.add("");
                        }
                    }
                }
                addressInfo.addressList = addressList;
                addressInfos.add(addressInfo);
            }
            response.addressInfos = addressInfos;
            return response;

        } catch (Exception e){
            throw sneakyThrow(e);
        }
    }

    /**
     * Fills fields as matching start tags appear and links containers on their end tags. Unlike
     * fromJson, it keeps a nonzero resultCode and an empty list, so callers check resultCode
     * themselves. Any exception while parsing, such as a non-numeric resultCode, is printed and
     * makes the whole result null.
     */
    public static AddressResponse fromXml(String xml){
        if (TextUtils.isEmpty(xml)){
            return null;
        }
        HttpLog.debug("AddressResponse", "addresslist back:"+ xml);
        AddressResponse addressResponse = new AddressResponse();
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int type = parser.getEventType();
            // These slots hold the containers being filled: each is created on its start tag, then
            // handed to its parent and cleared on its end tag, so tags must nest as
            // appServiceList, addressInfo, addressList, address.
            List<String> addressList = null;
            List<AddressInfo> addressInfos = null;
            AddressInfo addressInfo = null;
            while (type != XmlPullParser.END_DOCUMENT){
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // response, resultCode and timeStampRet match in any letter case, while
                        // the remaining tag names must match exactly.
                        if (name.equalsIgnoreCase("response")){
                            break;
                        }else if (name.equalsIgnoreCase("resultCode")) {
                            // nextText consumes the element's text and its end tag, so leaf
                            // elements never reach the END_TAG case below.
                            String r = parser.nextText();
                            if (null!=r&&!r.equals("")) {
                                addressResponse.resultCode = Integer.valueOf(r);
                            }
                        }else if (name.equalsIgnoreCase("timeStampRet")){
                            String t = parser.nextText();
                            if (null!=t&&!t.equals("")) {
                                // the server sends seconds, stored as milliseconds
                                long s = Long.valueOf(t);
                                addressResponse.timeStampRet = s * 1000;
                            }
                        } else if (name.equals("domainVersion")){
                            String v = parser.nextText();
                            if (null!=v&&!v.equals("")) {
                                addressResponse.domainVersion = v;
                            }
                        } else if (name.equals("appServiceList")){
                            addressInfos = new ArrayList<>();

                        } else if (name.equals("addressInfo")) {
                            addressInfo = new AddressInfo();

                        } else if (name.equals("addressType")) {
                            String addressType = parser.nextText();
                            if (null!=addressType&&!addressType.equals("")) {
                                addressInfo.addressType = addressType;
                            }
                        } else if (name.equals("addressList")) {
                            addressList = new ArrayList<>();
                        } else if (name.equals("address")) {
                            String address = parser.nextText();
                            // Empty address elements are dropped here, whereas fromJson keeps an
                            // empty string in their place.
                            if (null!=address&&!address.equals("")) {
                                addressList.add(address);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String n = parser.getName();
                        // Only the three container tags act on their end tag: addressList attaches
                        // to the current addressInfo, addressInfo joins the group list, and
                        // appServiceList replaces the response's list.
                        if (n.equals("addressList")){
                            addressInfo.addressList = addressList;
                            addressList = null;
                        } else if (n.equalsIgnoreCase("addressInfo")){
                            addressInfos.add(addressInfo);
                            addressInfo = null;
                        } else if (n.equalsIgnoreCase("appServiceList")) {
                            addressResponse.addressInfos = addressInfos;
                            addressInfos = null;
                        }
                        break;
                }
                type = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return addressResponse;
    }

    @Override
    public String toString() {
        // Builds a debug string such as
        // {resultCode:0;timeStampRet:5000;domainVersion:v1;appServiceList:addressInfo:...;}, with
        // a null domainVersion printed as null and each group rendered by AddressInfo.toString.
        StringBuffer sbuffer=new StringBuffer();
        sbuffer.append("{");
        sbuffer.append("resultCode:");
        sbuffer.append(resultCode);
        sbuffer.append(";");
        sbuffer.append("timeStampRet:");
        sbuffer.append(timeStampRet);
        sbuffer.append(";");
        sbuffer.append("domainVersion:");
        sbuffer.append(domainVersion);
        sbuffer.append(";");

        sbuffer.append("appServiceList:");
        for (AddressInfo addressInfo : addressInfos){
            sbuffer.append("addressInfo:");
            sbuffer.append(addressInfo.toString());
            sbuffer.append(";");
        }
        sbuffer.append("}");
        return sbuffer.toString();
    }

    /**
     * Writes the keys fromJson reads, wrapping each address as {"address":...} and turning null
     * lists into empty arrays; a null response gives null. org.json drops a key whose value is
     * null, so a null domainVersion is absent and reads back as an empty string through optString.
     * A response with no groups writes an empty appServiceList, which fromJson then rejects with
     * null.
     */
    public static String toJson(AddressResponse response){
        if (response == null){
            return null;
        }
        try {
            JSONObject respObj = new JSONObject();

            respObj.put("resultCode", response.resultCode);
            respObj.put("domainVersion", response.domainVersion);
            respObj.put("timeStampRet", response.timeStampRet);

            JSONArray appServiceList = new JSONArray();
            List<AddressInfo> addrInfos = response.addressInfos;
            if (addrInfos!=null){
                for (AddressInfo addrInfo : addrInfos){
                    JSONObject addrInfoObj = new JSONObject();
                    addrInfoObj.put("addressType", addrInfo.addressType);
                    JSONArray addressArray = new JSONArray();
                    List<String> addressList = addrInfo.addressList;
                    if (addressList!=null){
                        for (String address : addressList){
                            JSONObject addressObj = new JSONObject();
                            addressObj.put("address", address);
                            addressArray.put(addressObj);
                        }
                    }
                    addrInfoObj.put("addressList", addressArray);
                    appServiceList.put(addrInfoObj);
                }
            }
            respObj.put("appServiceList", appServiceList);
            return respObj.toString();
        } catch (Exception e){
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so the original exception is thrown as it is.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e), so the
        // compiler sees that branch end.
        throw (T) thrown;
    }

}
