/*
 * A small centred dialog with two image buttons, cancel and VIP, that reports the choice as an
 * integer through TimeCallBack. onCreate builds the view via initViews, which decodes the images
 * and swaps each button's bitmap between its focused and normal versions as focus moves. initViews
 * also sizes the window to 35% of the display width and 44% of its height. Clicking VIP reports 1
 * and clicking cancel reports 0, each then dismissing the dialog. Back also reports 0, then leaves
 * dismissal to the default Dialog key handling.
 */
package com.priterel.kuwo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.priterel.kuwo.R;
import com.priterel.kuwo.utils.FileUtils;

public class UserAgreeDialog extends Dialog {
    public Context context;
    /**
     * Every call to it is wrapped in try/catch. Any exception, including one from an unset
     * callback, is printed, and for the buttons it leaves the dialog open.
     */
    public UserAgreeDialog.TimeCallBack callback;
    public ImageView cancelView;
    public ImageView vipView;

    protected UserAgreeDialog() {
        super(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Back reports 0, like the cancel button. The super call that follows then handles
                // the key as usual.
                this.callback.onChoice(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void initViews() {
        View layout = LayoutInflater.from(this.context).inflate(R.layout.useragreedialog_layout, null);
        this.setContentView(layout);
        ImageView backgroundImageView = (ImageView) layout.findViewById(R.id.iv_timeout_bkg);
        this.cancelView = (ImageView) layout.findViewById(R.id.iv_timeout_cancle);
        this.vipView = (ImageView) layout.findViewById(R.id.iv_timeout_vip);
        backgroundImageView.setImageBitmap(FileUtils.decodeRawBitmap(this.context, R.drawable.timeover));
        this.cancelView.setImageBitmap(FileUtils.decodeRawBitmap(this.context, R.drawable.cancelpayvip_normal));
        // The VIP button starts with its focused image because it receives focus at the end of
        // initViews.
        this.vipView.setImageBitmap(FileUtils.decodeRawBitmap(this.context, R.drawable.openvipbutton_focus));
        // Each focus change decodes a fresh bitmap instead of reusing a stored one.
        this.cancelView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UserAgreeDialog.this.cancelView.setImageBitmap(FileUtils.decodeRawBitmap(UserAgreeDialog.this.context, R.drawable.cancelpayvip_focus));
                } else {
                    UserAgreeDialog.this.cancelView.setImageBitmap(FileUtils.decodeRawBitmap(UserAgreeDialog.this.context, R.drawable.cancelpayvip_normal));
                }

            }
        });
        this.vipView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UserAgreeDialog.this.vipView.setImageBitmap(FileUtils.decodeRawBitmap(UserAgreeDialog.this.context, R.drawable.openvipbutton_focus));
                } else {
                    UserAgreeDialog.this.vipView.setImageBitmap(FileUtils.decodeRawBitmap(UserAgreeDialog.this.context, R.drawable.openvipbutton_normal));
                }

            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UserAgreeDialog.this.callback.onChoice(0);
                    // dismiss comes after the callback, so a throwing callback leaves the dialog
                    // showing.
                    UserAgreeDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        this.vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UserAgreeDialog.this.callback.onChoice(1);
                    UserAgreeDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        // Example: on a 1920x1080 display the window is 672 by 475 pixels; the products are
        // truncated toward zero.
        params.width = (int) ((double) display.widthPixels * 0.35);
        params.height = (int) ((double) display.heightPixels * 0.44);
        dialogWindow.setAttributes(params);
        // Gives initial focus to the VIP button, matching the focused image set above.
        this.vipView.requestFocus();
    }

    /**
     * 0 means the cancel button or Back; 1 means the VIP button.
     */
    public interface TimeCallBack {
        void onChoice(int choice);
    }
}
