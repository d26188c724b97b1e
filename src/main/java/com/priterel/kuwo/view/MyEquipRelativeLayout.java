/*
 * A RelativeLayout that can swallow the D-pad left key. While the public position flag is true, a
 * left press is consumed here; otherwise that key, like every other key, goes to the default
 * handling.
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class MyEquipRelativeLayout extends RelativeLayout {
    public MyEquipRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyEquipRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyEquipRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is false by default and can be set through setposition or directly, since the field is
     * public.
     */
    public boolean position = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                //向左
                if (position) {
                    return true;
                }
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 为true时跳过向左按键事件
     **/
    public void setposition(boolean set) {
        position = set;
    }
}
