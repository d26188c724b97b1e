/*
 * A RelativeLayout that maps D-pad keys onto the default EventBus. The left and right keys are
 * posted as MsgEvents carrying 46434 and 46435 and are consumed. The down key is consumed only
 * while noMore is true and otherwise goes to the default handling. The layout registers on the bus
 * only through the three-argument constructor and unregisters on detach.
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

public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(@NonNull Context context) {
        super(context, null);
    }

    public MyRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MyRelativeLayout.this refers to the same object as this. The empty subscriber below
        // gives EventBus the @Subscribe method it needs in order to register.
        EventBus.getDefault().register(MyRelativeLayout.this);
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
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                MsgEvent messageBoradcast = new MsgEvent(46434);
                EventBus.getDefault().post(messageBoradcast);
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                MsgEvent messageBoradcast = new MsgEvent(46435);
                EventBus.getDefault().post(messageBoradcast);
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // When noMore is false there is no return, so control falls through to default.
                if (noMore)
                    return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public boolean noMore = false;

    /**
     * 为true时拦截向下按键事件
     **/
    public void setNoMore(boolean set) {
        noMore = set;
    }
}
