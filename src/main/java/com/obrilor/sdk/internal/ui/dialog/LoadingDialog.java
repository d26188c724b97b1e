/*
 * Shows a dialog with no title that holds only a ProgressBar; because it cannot be cancelled, the
 * back key does not close it and the owner must dismiss it.
 */
package com.obrilor.sdk.internal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Spinner shown while the pay order is requested.
 */
public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
