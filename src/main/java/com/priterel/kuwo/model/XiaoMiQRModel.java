/*
 * Holds a QR response: a status and message, with a shortKey string under data.
 */
package com.priterel.kuwo.model;

public class XiaoMiQRModel {
    public int status;
    public String msg;
    public XiaoMiQR data;

    public class XiaoMiQR {
        public String shortKey;
    }
}
