/*
 * A reminder dialog that shows a fixed drawable and is sized to 35% of the screen width and 44% of
 * its height. The Back key first notifies the TimeCallBack through onTimeout(0) and then, like
 * every other key, goes on to Dialog's default key handling.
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

/**
 * Describe:需要选择专辑时的提醒窗口
 */
public class NeedAlbumDialog extends Dialog {

    public Context context;
    public TimeCallBack callBack;

    public NeedAlbumDialog(Context context, TimeCallBack callback) {
        super(context, R.style.MyDialogTop);
        this.context = context;
        callBack = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public final void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.needalbum_layout, null);
        setContentView(view);
        ImageView bkg = (ImageView) view.findViewById(R.id.iv_needalbum_bkg);
        bkg.setImageBitmap(FileUtils.decodeRawBitmap(this.context, R.drawable.need_album));

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1920x1080 screen gives a window of 672 by 475 pixels, since the int cast
        // drops the fraction of 475.2.
        p.width = (int) (d.widthPixels * 0.35); // 宽度设置为屏幕的0.35
        p.height = (int) (d.heightPixels * 0.44); // 高度设置为屏幕的0.44
        dialogWindow.setAttributes(p);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                // Any exception from the callback, including one from a null callBack, is caught
                // and printed, so the key still reaches the default handling below.
                try {
                    callBack.onTimeout(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface TimeCallBack {
        /**
         * The caller implements this interface, and this dialog calls it only with 0, from the
         * Back key.
         */
        void onTimeout(int passTime);
    }

}
