/*
 * Serializable result given to the key-fetch callback, carrying a message and the data string;
 * retCode starts at 200 and no constructor changes it.
 */
package com.obrilor.sdk.internal.model.response;

import java.io.Serializable;

public final class LoginResponse implements Serializable {

    public int retCode = 200;

    public String message;

    public String data;

    public LoginResponse(String message, String data){
        this.message = message;
        this.data = data;
    }

    @Override
    public final String toString() {
        return "LoginResponse: [retCode="+this.retCode+""+this.message+", data="+this.data+"]";
    }
}
