/*
 * Builds a Toast around a custom inflated layout whose R.id.toast_msg TextView shows the text
 * rendered from HTML, placed according to a style code. show() displays the toast only while
 * canceled is false, and cancel() hides it and sets canceled back to true. The static accessors
 * let the inner TimeCount timer re-render the text and call show() on each tick, then cancel on
 * finish.
 */
package com.priterel.kuwo.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priterel.kuwo.R;

public class ToastUtil {
    public Toast toast;
    public String text;
    public TextView msgView;
    /**
     * Starts true, so show() displays nothing until code outside these methods sets it to false.
     */
    public boolean canceled = true;

    public static void callShow(ToastUtil toastUtil) {
        toastUtil.show();
    }

    public static String getText(ToastUtil toastUtil) {
        return toastUtil.text;
    }

    public static TextView getMsgView(ToastUtil toastUtil) {
        return toastUtil.msgView;
    }

    public ToastUtil(Context context, int layoutId, String text, int style) {
        // Handler that calls show() when it receives a message whose what is 2133.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2133) {
                    ToastUtil.callShow(ToastUtil.this);
                }

            }
        };
        this.text = text;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(layoutId, null);
        this.msgView = (TextView) layoutView.findViewById(R.id.toast_msg);
        // Html.fromHtml interprets the text as markup, so tags in it are rendered rather than
        // shown literally.
        this.msgView.setText(Html.fromHtml(text));
        if (this.toast == null) {
            this.toast = new Toast(context);
        }

        // Style 0 uses LEFT gravity with offsets 40 and -400, and style 1 centres the toast. Any
        // other value sets neither the gravity nor the custom view.
        if (style == 0) {
            this.toast.setGravity(Gravity.LEFT, 40, -400);
            this.toast.setView(layoutView);
        } else if (style == 1) {
            this.toast.setGravity(Gravity.CENTER, 0, 0);
            this.toast.setView(layoutView);
        }

    }

    /**
     * Shows the toast with LENGTH_LONG whenever it exists, without checking canceled.
     */
    public void showLong(int showTime) {
        if (this.toast != null) {
            this.toast.setDuration(Toast.LENGTH_LONG);
            this.toast.show();
        }

    }

    public final void show() {
        if (!this.canceled) {
            this.toast.show();
        }

    }

    public void cancel() {
        if (this.toast != null) {
            this.toast.cancel();
        }

        this.canceled = true;
    }

    /**
     * Countdown whose owner must be assigned before it starts. On each tick it rewrites the
     * message view from owner's text and calls show(); on finish it cancels owner's toast.
     */
    public class TimeCount extends CountDownTimer {
        public ToastUtil owner;

        protected TimeCount() {
            super(0, 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ToastUtil.getMsgView(owner).setText(Html.fromHtml(ToastUtil.getText(this.owner)));
            ToastUtil.callShow(this.owner);
        }

        @Override
        public void onFinish() {
            this.owner.cancel();
        }
    }
}
