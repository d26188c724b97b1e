/*
 * A RelativeLayout that turns a pressed D-pad down key into a MsgEvent carrying 60001 on the
 * default EventBus, so that bus subscribers react instead of the layout's own key handling. It
 * registers itself on the bus only when built through the three-argument constructor, and it
 * unregisters when detached from the window.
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

public class ArtistTypeRelativeLayout extends RelativeLayout {
    public ArtistTypeRelativeLayout(@NonNull Context context) {
        super(context, null);
    }

    public ArtistTypeRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ArtistTypeRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor registers with the bus, because the one- and two-argument
        // constructors call super directly and never reach this line.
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

    //给布局添加按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN: {//向下
                // Any action other than ACTION_UP posts the event and consumes the key. For
                // ACTION_UP, control reaches the break and the key goes to the default handling.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    MsgEvent msgEvent = new MsgEvent(60001);
                    EventBus.getDefault().post(msgEvent);
                    return true;
                }
            }
            break;
        }
        return super.onKeyDown(keyCode,event);
    }
}
