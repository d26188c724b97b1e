/*
 * Wraps a code, message, cost and expire value around two agreement text strings.
 */
package com.priterel.kuwo.model;

public class AboutusModel {

    public int code;
    public String msg;
    public int cost;
    public int expire;
    public AgreementData data;
    public class AgreementData {
        public String privacyagt;
        public String useragt;
    }

}
