/*
 * Shared constants: the log tag, request codes that choose the SDKActivity flow, login state
 * values, the login failure code and result strings.
 */
package com.zalmevik.hitvgame.sdk;

public  class Constant {

    public static final String TAG = "PAY_SDK2.0";
    public static final String REQUEST = "REQUEST";
    /**
     * These codes go in the REQUEST extra and are reused as startActivityForResult request codes.
     */
    public static final int REQUEST_LOGIN = 0x01;
    public static final int REQUEST_PAY = 0x02;
    public static final int REQUEST_AD = 0x03;
    public static final int BIND_PHONE = 0x04;



    public static final int LOGIN_STATE_UNKNOW = -1;
    public static final int LOGIN_STATE_TRUE = 1;

    public static final int TOKEN_FAIL_NO = 999;

    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
}
