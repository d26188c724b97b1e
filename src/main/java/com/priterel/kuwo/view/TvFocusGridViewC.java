/*
 * A grid view with only the drawing-order, touch-mode and stored-position behaviour of
 * TvFocusGridView, and no scaling animations. getChildDrawingOrder moves the selected child into
 * the last drawing slot. The constructor does not enable custom drawing order, so that ordering
 * applies only after a caller calls setChildrenDrawingOrderEnabled(true).
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class TvFocusGridViewC extends GridView{
    public int selectedPosition;
    protected TvFocusGridViewC(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Declares no callbacks, so a listener of this type carries no events.
     */
    public interface onItemFocusSelectedListener {
    }
    @Override
    public int getChildDrawingOrder(int childCount, int drawingIndex) {
        if (getSelectedItemPosition() != -1) {
            if (getFirstVisiblePosition() + drawingIndex == getSelectedItemPosition()) {
                return childCount - 1;
            }
            if (drawingIndex == childCount - 1) {
                return getSelectedItemPosition() - getFirstVisiblePosition();
            }
        }
        return drawingIndex;
    }
    public int getSelectedPosition() {
        return this.selectedPosition;
    }
    @Override
    public boolean isInTouchMode() {
        // Same API 19 rule as TvFocusGridView: having no focus counts as touch mode.
        if (19 == Build.VERSION.SDK_INT) {
            return (!hasFocus()) || (super.isInTouchMode());
        }
        return super.isInTouchMode();
    }
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    @Override
    public void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }
    public void setOnItemFocusSelectListener(onItemFocusSelectedListener listener) {
    }
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
