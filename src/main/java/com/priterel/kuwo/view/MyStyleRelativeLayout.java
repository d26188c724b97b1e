/*
 * A RelativeLayout that posts a MsgEvent carrying 47434 on the default EventBus for each D-pad
 * left key press and then still hands the key to RelativeLayout's default handling. It registers
 * on the bus only through the three-argument constructor and unregisters on detach.
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.priterel.kuwo.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyStyleRelativeLayout extends RelativeLayout {
    public MyStyleRelativeLayout(@NonNull Context context) {
        super(context, null);
    }

    public MyStyleRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyStyleRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMsgEvent(MsgEvent msgEvent) {
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //向左
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                MsgEvent msgEvent = new MsgEvent(47434);
                // There is no return here, so the case falls through to default and the left key
                // is both posted and processed normally. MyRelativeLayout, by contrast, consumes
                // its left key.
                EventBus.getDefault().post(msgEvent);
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
