/*
 * Wraps status fields around privilege, two url strings and a unicode value, all of them strings.
 */
package com.priterel.kuwo.model;

public class LoginUrlModel {

    public LoginInfo data;
    public int code;
    public String msg;
    public int cost;


    public class LoginInfo {

        public String privilege;
        public String wxurl;
        public String qqurl;
        public String unicode;
    }
}
