/*
 * A TextView that posts a MsgEvent carrying 60001 on the default EventBus when the D-pad down key
 * is pressed, and consumes that key. Other keys, and a down key whose action is ACTION_UP, fall
 * through to TextView's default handling.
 */
package com.priterel.kuwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.priterel.kuwo.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("AppCompatCustomView")
public class MyArtistTypeTextView extends TextView {
    protected MyArtistTypeTextView() {
        super(null);
    }

    public MyArtistTypeTextView(Context context) {
        super(context);
    }

    public MyArtistTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //给这个TextView添加按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN: {//向下
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    // ArtistTypeRelativeLayout posts the same 60001 value for the down key, so bus
                    // subscribers receive the same event from both views.
                    MsgEvent msgEvent = new MsgEvent(60001);
                    EventBus.getDefault().post(msgEvent);
                    return true;
                }
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
