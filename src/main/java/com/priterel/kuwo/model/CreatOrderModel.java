/*
 * Flat holder of a code, a message and a QR url string.
 */
package com.priterel.kuwo.model;

public class CreatOrderModel {

    public int code;
    public String msg;
    public String qr_url;

}
