/*
 * A TextView that applies the app-wide font held in MyApplication.typeface from each of its
 * constructors, keeping its current font when that field is null. The font is read only at
 * construction time.
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.priterel.kuwo.activity.MyApplication;

/**
 * 使TextView使用MyApplication中的全局字体，未设置时保持原字体
 */
public class MyFrontTextView extends AppCompatTextView {
    public MyFrontTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public MyFrontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();

    }

    public MyFrontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();

    }

    public final void applyTypeface() {
        Typeface typeface = MyApplication.typeface;
        if (typeface == null) {
            // Passing back getTypeface() keeps whatever typeface the XML or the style already gave
            // the view.
            setTypeface(getTypeface());
        } else {
            setTypeface(typeface);
        }
    }
}
