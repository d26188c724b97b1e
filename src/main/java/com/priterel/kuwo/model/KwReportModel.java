/*
 * Wraps a code and a message around a single id string.
 */
package com.priterel.kuwo.model;

public class KwReportModel {

    public int code;
    public String msg;
    public useripinfo data;

    public class useripinfo {
        // 脱敏后的IP
        public String id;
    }
}
