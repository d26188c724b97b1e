/*
 * Full-screen dialog that shows the agreement text it was given in a scrollable TextView. The text
 * is stored by the constructor and only put into the view in onCreate, once the layout has been
 * inflated.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.obrilor.sdk.R;

/**
 * The type of simple pay agreement dialog
 */
public final class AgreementDialog extends Dialog {
    public String agreementText = "";

    public TextView agreementView = null;

    public AgreementDialog(Context context, String txt) {
        super(context, R.style.Fun_MenuDialog_Fullscreen);
        agreementText = txt;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_pay_agreement);
        agreementView = (TextView) findViewById(R.id.agreement_text);
        agreementView.setText(agreementText);
        // Without a movement method the TextView would not scroll, so the end of long agreement
        // text could not be read with keys.
        agreementView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
