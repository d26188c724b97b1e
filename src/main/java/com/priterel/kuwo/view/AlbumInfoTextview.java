/*
 * TextView that turns a D-pad right or down press into a MsgEvent with code 60005 posted on the
 * default EventBus. Those two keys are consumed here, so the default key handling never sees them.
 * Every other key goes to the normal TextView handling.
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.priterel.kuwo.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;

public class AlbumInfoTextview extends AppCompatTextView {
    public AlbumInfoTextview(Context context) {
        super(context);
    }

    public AlbumInfoTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumInfoTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            MsgEvent msgEvent1 = new MsgEvent(60005);
            EventBus.getDefault().post(msgEvent1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
