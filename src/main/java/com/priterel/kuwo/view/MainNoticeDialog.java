/*
 * A full-screen dialog that shows one notice image loaded from the URL given to the constructor.
 * The center or Enter key calls the callback's onConfirm and then dismisses the dialog. Back only
 * dismisses, and every other key gets Dialog's default handling.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priterel.kuwo.R;

/**
 * Describe:首页公告
 */
public class MainNoticeDialog extends Dialog {

    public Context context;
    public String imageUrl;//公告图片

    public MainNoticeDialog(Context context, remindialogInterface remindialogInterface, String icon_pic) {
        super(context, R.style.MyDialogTop);
        this.context = context;
        imageUrl = icon_pic;
        // The callback is used only on the confirm keys, so it must be non-null whenever those
        // keys can be pressed.
        callback = remindialogInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public final void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.mainnoticelayout, null);
        setContentView(view);
        ImageView picView = (ImageView) view.findViewById(R.id.iv_notice_pic);
        // Glide loads asynchronously, skipping the memory cache and keeping source data on disk,
        // so the image can appear after the dialog is already showing.
        Glide.with(context).load(imageUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        p.width = (int) (d.widthPixels * 1);
        p.height = (int) (d.heightPixels * 1);
        dialogWindow.setAttributes(p);
    }

    public remindialogInterface callback;

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:{
                // onConfirm runs before dismiss, so the callback still sees this dialog showing.
                callback.onConfirm();
                dismiss();
                return true;
            }
            case KeyEvent.KEYCODE_BACK:{
                dismiss();
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
