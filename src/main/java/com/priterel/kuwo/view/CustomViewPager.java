/*
 * A ViewPager whose touch paging and most key handling depend on the scanScroll flag. With
 * scanScroll true, every key and touch event reaches ViewPager as usual. With it false, touch is
 * neither intercepted nor handled, so swiping does nothing, and only the D-pad center and Enter
 * keys are dispatched while every other key returns false.
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Describe: 未开启scanScroll时屏蔽触摸滑动，按键只放行确认键
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This starts false, so paging stays locked until setScanScroll(true) is called or this public
     * field is written directly.
     */
    public boolean scanScroll = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(scanScroll){
            if(event.getKeyCode() ==KeyEvent.KEYCODE_DPAD_CENTER ){
                return super.dispatchKeyEvent(event);
            }else if(event.getKeyCode() ==KeyEvent.KEYCODE_ENTER ){
                return super.dispatchKeyEvent(event);
            }else {
                return super.dispatchKeyEvent(event);
            }
        }else {
            if(event.getKeyCode() ==KeyEvent.KEYCODE_DPAD_CENTER ){
                return super.dispatchKeyEvent(event);
            }else if(event.getKeyCode() ==KeyEvent.KEYCODE_ENTER ){
                return super.dispatchKeyEvent(event);
            }else {
                // Because super is skipped here, neither the pager nor its focused child ever sees
                // these keys.
                return false;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scanScroll){
            return super.onInterceptTouchEvent(ev);
        }else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scanScroll){
            return super.onTouchEvent(ev);
        }else {
            return false;
        }
    }

    public void setScanScroll(boolean scanScroll){
        this.scanScroll = scanScroll;
    }
}
