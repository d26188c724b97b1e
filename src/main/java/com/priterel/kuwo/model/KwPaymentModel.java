/*
 * Holds a status integer, a message and a plain list of strings.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class KwPaymentModel {

    public int status;
    public String msg;
    public Payment data;

    public class Payment {
        public ArrayList<String> datalist;
    }
}
