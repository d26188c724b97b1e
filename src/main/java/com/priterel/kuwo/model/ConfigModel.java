/*
 * Wraps status fields around a single integer paymode value.
 */
package com.priterel.kuwo.model;

public class ConfigModel {

    public int code;
    public String msg;
    public ConfigData data;
    public int expire;
    public int cost;

    public class ConfigData {
        public int paymode;
    }
}
