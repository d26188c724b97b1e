/*
 * A full-screen dialog announcing an app update. It shows a background picture and an optional
 * message, and reports the user's answer as a string through updatedialogInterface. Confirming
 * with the D-pad centre or Enter key, or clicking the picture, reports "enterok"; Back reports
 * "cancel". Each path dismisses the dialog after the callback. initViews builds the layout during
 * onCreate, so the message must be passed to the constructor before the dialog is shown.
 */
package com.priterel.kuwo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterel.kuwo.R;
import com.priterel.kuwo.utils.FileUtils;

public class UpdateAppDialog extends Dialog {
    public Context context;
    /**
     * Must be non-null, because every key and click path calls it without a check.
     */
    public UpdateAppDialog.updatedialogInterface callback;
    public TextView messageView;
    public String message;

    public UpdateAppDialog(Context context, UpdateAppDialog.updatedialogInterface callBack, String message) {
        super(context, R.style.MyDialogTop);
        this.context = context;
        this.callback = callBack;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Keys other than centre, Enter and Back fall through to the default Dialog handling.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.callback.onResult("cancel");
                this.dismiss();
                return true;
            }
        } else {
            this.callback.onResult("enterok");
            this.dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void initViews() {
        View layout = LayoutInflater.from(this.context).inflate(R.layout.updateapplayout, null);
        this.setContentView(layout);
        ImageView backgroundImageView = (ImageView) layout.findViewById(R.id.iv_update_pic);
        this.messageView = (TextView) layout.findViewById(R.id.tv_updatetext);
        backgroundImageView.setImageBitmap(FileUtils.decodeRawBitmap(this.context, R.drawable.update_bkg));
        // A null or empty message keeps whatever text the layout defines.
        if (this.message != null && !this.message.isEmpty()) {
            this.messageView.setText(this.message);
        }

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        // Multiplying by 1 sizes the window to the full display width and height.
        params.width = display.widthPixels * 1;
        params.height = display.heightPixels * 1;
        dialogWindow.setAttributes(params);
        backgroundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAppDialog.this.callback.onResult("enterok");
                UpdateAppDialog.this.dismiss();
            }
        });
    }

    public interface updatedialogInterface {
        void onResult(String result);
    }
}
