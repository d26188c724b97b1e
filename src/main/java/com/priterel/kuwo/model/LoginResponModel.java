/*
 * Flat holder of ten login result strings; even balance, level and experience values are strings.
 */
package com.priterel.kuwo.model;

public class LoginResponModel {

    public String token;
    public String nickname;
    public String id;
    public String avatarurl;
    public String balance;
    public String level;
    public String discount;
    public String deadline;
    public String exp;
    public String maxexp;
}
