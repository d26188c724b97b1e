/*
 * A single-method callback interface; onConfirm takes no arguments and returns nothing.
 */
package com.priterel.kuwo.view;

public interface remindialogInterface {
    void onConfirm();
}
