/*
 * A grid view for remote-controlled focus. It gives the selected cell a small scale-up and draws
 * that cell above its neighbours. Selection changes arrive through onItemSelected, which stores
 * the new view in focusedView, grows it with scaleUpView, shrinks previousView with scaleDownView
 * and then records the new view as previousView. Both scale helpers animate scaleX and scaleY
 * together over 300 ms and notify the optional focusListener. On API 21 and above, the initialized
 * flag makes the first scale-up do nothing. getChildDrawingOrder swaps the selected child into the
 * last drawing slot so it paints on top.
 */
package com.priterel.kuwo.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class TvFocusGridView extends GridView {
    /**
     * Holds the latest scale-up set; each animated scaleUpView call builds a new one and
     * overwrites this reference.
     */
    public AnimatorSet enlargeAnimator;
    /**
     * Optional. Every notification checks it for null, so leaving it unset only skips the
     * callbacks.
     */
    public onItemFocusSelectedListener focusListener;
    /**
     * The last non-null view passed to onItemSelected. scaleUpView reports this field, not its own
     * argument, to onItemFocused.
     */
    public View focusedView;
    /**
     * False until the first scaleUpView call. It is read only on API 21 and above, where it
     * suppresses the animation and callback for that first call.
     */
    public boolean initialized;
    /**
     * The view that was selected before the current one, shrunk when the selection moves. It is
     * null at first and after a selection event with no view.
     */
    public View previousView;
    public AnimatorSet shrinkAnimator;

    /**
     * A plain stored value, separate from GridView's getSelectedItemPosition. Only
     * setSelectedPosition changes it.
     */
    public int selectedPosition;

    /**
     * Unlike the other two constructors, this one does not enable custom child drawing order, so
     * getChildDrawingOrder is not consulted for grids built this way.
     */
    public TvFocusGridView(Context context) {
        super(context);
        this.initialized = false;
        this.previousView = null;
    }

    @SuppressLint({"NewApi"})
    public TvFocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialized = false;
        this.previousView = null;
        // Without this, the framework never calls getChildDrawingOrder below.
        setChildrenDrawingOrderEnabled(true);
        setSmoothScrollbarEnabled(true);
    }

    public TvFocusGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialized = false;
        this.previousView = null;
        setChildrenDrawingOrderEnabled(true);
        setSmoothScrollbarEnabled(true);
    }

    /**
     * Below API 21, only API 19 and 20 animate, from 1.01 back to 1.0. On API 18 and lower the view
     * keeps its scale, but the listener is still told.
     */
    public void scaleDownView(View view) {
        if (21 > Build.VERSION.SDK_INT) {
            if (Build.VERSION.SDK_INT > 18) {
                this.shrinkAnimator = new AnimatorSet();
                float[] scaleXValues = new float[2];

                // Starting at 1.01 matches the scale scaleUpView leaves behind, so the view
                // returns to its natural size.
                scaleXValues[0] = 1.01F;
                scaleXValues[1] = 1.0F;
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleXValues);

                float[] scaleYValues = new float[2];
                scaleYValues[0] = 1.01F;
                scaleYValues[1] = 1.0F;
                this.shrinkAnimator.playTogether(new Animator[]{scaleXAnimator, ObjectAnimator.ofFloat(view, "scaleY", scaleYValues)});
                this.shrinkAnimator.setDuration(300L).start();
            }
            // The listener is told on every API level, even where nothing was animated. The
            // position is always passed as 0.
            if (this.focusListener != null) {
                this.focusListener.onItemUnfocused(view, 0);
            }
        } else {
            this.shrinkAnimator = new AnimatorSet();
            float[] scaleXValues = new float[2];

            scaleXValues[0] = 1.01F;
            scaleXValues[1] = 1.0F;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleXValues);

            float[] scaleYValues = new float[2];
            scaleYValues[0] = 1.01F;
            scaleYValues[1] = 1.0F;
            this.shrinkAnimator.playTogether(new Animator[]{scaleXAnimator, ObjectAnimator.ofFloat(view, "scaleY", scaleYValues)});
            this.shrinkAnimator.setDuration(300L).start();
            if (this.focusListener != null) {
                this.focusListener.onItemUnfocused(view, 0);
            }
        }
    }

    /**
     * The reverse of scaleDownView: grows the view from 1.0 to 1.01 over 300 ms. On API 18 and
     * lower nothing animates, but the listener is still told.
     */
    public void scaleUpView(View view) {
        if (21 > Build.VERSION.SDK_INT) {
            if (Build.VERSION.SDK_INT > 18) {
                this.enlargeAnimator = new AnimatorSet();
                float[] scaleXValues = new float[2];
                scaleXValues[0] = 1.0F;
                scaleXValues[1] = 1.01F;
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleXValues);

                float[] scaleYValues = new float[2];
                scaleYValues[0] = 1.0F;
                scaleYValues[1] = 1.01F;
                this.enlargeAnimator.playTogether(new Animator[]{scaleXAnimator, ObjectAnimator.ofFloat(view, "scaleY", scaleYValues)});
                this.enlargeAnimator.setDuration(300L).start();
            }
            if (this.focusListener != null) {
                this.focusListener.onItemFocused(this.focusedView, 0);
            }
        } else {
            // On API 21+ the first selection is not animated
            if (this.initialized) {
                this.enlargeAnimator = new AnimatorSet();
                float[] scaleXValues = new float[2];
                scaleXValues[0] = 1.0F;
                scaleXValues[1] = 1.01F;
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleXValues);

                float[] scaleYValues = new float[2];
                scaleYValues[0] = 1.0F;
                scaleYValues[1] = 1.01F;
                this.enlargeAnimator.playTogether(new Animator[]{scaleXAnimator, ObjectAnimator.ofFloat(view, "scaleY", scaleYValues)});
                this.enlargeAnimator.setDuration(300L).start();
                if (this.focusListener != null) {
                    this.focusListener.onItemFocused(this.focusedView, 0);
                }
            }
            // Set after the check, so the second and later calls animate.
            this.initialized = true;
        }
    }

    // Draws the selected child last so it appears on top of its neighbours
    @Override
    public int getChildDrawingOrder(int childCount, int drawingIndex) {
        // -1 means there is no selection; the drawing order then stays unchanged.
        if (getSelectedItemPosition() != -1) {
            // Example: with 6 visible children, first visible position 10 and selection 12,
            // drawing index 2 returns 5, so the selected child paints last. Drawing index 5
            // returns 2, taking the slot the selected child gave up.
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
        // On API 19 only, the grid reports touch mode whenever it lacks focus, as well as when the
        // real touch-mode state is set.
        if (19 == Build.VERSION.SDK_INT) {
            return (!hasFocus()) || (super.isInTouchMode());
        }
        return super.isInTouchMode();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Takes the arguments of AdapterView.OnItemSelectedListener but is not registered by this
     * class, so selection events must be passed in for any scaling to happen. The new view grows
     * before the old one shrinks, and previousView is updated last so the comparison still sees
     * the old view.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            this.focusedView = view;
            scaleUpView(view);
        }
        // Skips shrinking when the same view is selected again, and on the first selection when
        // nothing came before.
        if ((view != this.previousView) && (this.previousView != null)) {
            scaleDownView(this.previousView);
        }
        this.previousView = view;
    }

    @Override
    public void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }

    public void setOnItemFocusSelectListener(onItemFocusSelectedListener listener) {
        this.focusListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * This class always passes 0 as the position to both callbacks, whatever cell changed.
     */
    public static abstract interface onItemFocusSelectedListener {
        public abstract void onItemFocused(View view, int position);

        public abstract void onItemUnfocused(View view, int position);
    }
}
