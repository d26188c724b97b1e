/*
 * A FrameLayout that reports each D-pad right key press as a MsgEvent carrying 45435 on the
 * default EventBus and consumes it, so the right key never reaches FrameLayout's own handling. It
 * registers on the bus only through the three-argument constructor and unregisters on detach.
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.priterel.kuwo.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFrameLayout extends FrameLayout {
    public MyFrameLayout(@NonNull Context context) {
        super(context, null);
    }

    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
            // There is no action check here, so each onKeyDown call, including auto-repeats of a
            // held key, posts a new event.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                MsgEvent messageBoradcast = new MsgEvent(45435);
                EventBus.getDefault().post(messageBoradcast);
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
