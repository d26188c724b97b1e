/*
 * A TextView that turns the D-pad up and down keys into MsgEvents on the default EventBus,
 * carrying 60002 for up and 60003 for down. It consumes those keys, so the text view's own
 * handling never sees them. All other keys go to TextView's default handling.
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
public class MyArtistAZTextView extends TextView {
    protected MyArtistAZTextView() {
        super(null);
    }

    public MyArtistAZTextView(Context context) {
        super(context);
    }

    public MyArtistAZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {//向上
                // For ACTION_UP this check fails and control falls into the down case, whose
                // identical check also fails, so the key ends at default.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    MsgEvent msgEvent = new MsgEvent(60002);
                    EventBus.getDefault().post(msgEvent);
                    return true;
                }
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {//向下
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    MsgEvent msgEvent = new MsgEvent(60003);
                    EventBus.getDefault().post(msgEvent);
                    return true;
                }
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
