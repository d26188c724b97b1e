/*
 * RelativeLayout that filters D-pad presses and otherwise defers to the default RelativeLayout
 * handling. A press less than 180 ms after the time read from MyApplication.getStartTime2() is
 * swallowed, and an accepted press passes its time to setStartTime. Up becomes MsgEvent 60004 on
 * the default EventBus when the up flag is set, and left or right are swallowed when their flags
 * are set. Only the three-argument constructor registers with the EventBus, and detaching
 * unregisters.
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArtistHeadRelativeLayout extends RelativeLayout {

    public ArtistHeadRelativeLayout(@NonNull Context context) {
        super(context, null);
    }

    public ArtistHeadRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ArtistHeadRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

    /**
     * Set through the setters; each flag decides whether its direction is captured here.
     */
    public boolean up;
    public boolean left;
    public boolean right;


    public void setUp(boolean up) {
        this.up = up;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignore key presses arriving less than 180 ms after the previous one
        long startTime2 = System.currentTimeMillis();
        // Example: if getStartTime2 returns 1000, a press at 1150 is swallowed (150 < 180) and
        // does not update the time, while a press at 1200 passes and hands 1200 to setStartTime.
        if (startTime2 - MyApplication.getInstance().getStartTime2() < 180) {
            return true;
        } else {
            MyApplication.getInstance().setStartTime(startTime2);
        }
        // With up false, an up press falls through to the default handling.
        if (up && keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() != KeyEvent.ACTION_UP) {
            MsgEvent msgEvent1 = new MsgEvent(60004);
            EventBus.getDefault().post(msgEvent1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
            if (left) return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
            if (right) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
