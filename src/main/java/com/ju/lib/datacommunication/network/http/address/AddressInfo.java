package com.ju.lib.datacommunication.network.http.address;

import java.util.List;

/**
 * The server addresses of one address type.
 */
public class AddressInfo {
    public String addressType;
    public List<String> addressList;

    @Override
    public String toString() {
        return "{addressType:" + addressType + ";addressList:" + addressList + "}";
    }
}
