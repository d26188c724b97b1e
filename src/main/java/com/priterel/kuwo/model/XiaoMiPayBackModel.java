/*
 * Holds a pay-back response: a status and message, with the integer result under data.
 */
package com.priterel.kuwo.model;

public class XiaoMiPayBackModel {
    public int status;
    public String status_msg;
    public XiaoMiPayBack data;

    public class XiaoMiPayBack {
        public int result;
    }
}
