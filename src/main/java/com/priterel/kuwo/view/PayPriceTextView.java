/*
 * An AppCompatTextView subclass whose only constructor is protected and takes no arguments.
 */
package com.priterel.kuwo.view;

import android.support.v7.widget.AppCompatTextView;

public class PayPriceTextView extends AppCompatTextView {
    protected PayPriceTextView() {
        super(null);
    }
}
