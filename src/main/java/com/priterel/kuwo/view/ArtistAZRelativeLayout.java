/*
 * RelativeLayout that turns D-pad up into MsgEvent 60002 and down into 60003 on the default
 * EventBus, consuming both; other keys get the default handling. Only the three-argument
 * constructor registers the view with the EventBus, and the view is unregistered when detached
 * from the window.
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

public class ArtistAZRelativeLayout extends RelativeLayout {


    public ArtistAZRelativeLayout(@NonNull Context context) {
        super(context, null);
    }

    public ArtistAZRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ArtistAZRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMsgEvent(MsgEvent msgEvent) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // The check covers views built by the one- and two-argument constructors, which never
        // register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() != KeyEvent.ACTION_UP) {
            MsgEvent msgEvent1 = new MsgEvent(60002);
            EventBus.getDefault().post(msgEvent1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() != KeyEvent.ACTION_UP) {
            MsgEvent msgEvent1 = new MsgEvent(60003);
            EventBus.getDefault().post(msgEvent1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
