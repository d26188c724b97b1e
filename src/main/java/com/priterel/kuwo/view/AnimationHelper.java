/*
 * Shakes a view along one axis with a chain of ViewPropertyAnimator moves of -10, +20, -20 and +10
 * pixels, 50 ms each, ending where it started. Each axis runs at most one shake at a time, and a
 * view already shaking on one axis is not started on the other. Progress lives in static step
 * counters: the first move sets the step to 1, each onAnimationEnd starts the next move and
 * advances the step, and once the step passes 3 the running flag, tracked view and step are reset.
 * All state is static, so every caller in the process shares it.
 */
package com.priterel.kuwo.view;

import android.animation.Animator;
import android.view.View;

public class AnimationHelper {
    public static View animatedView;//动画控件
    public static int verticalStep;//位移步骤
    public static int horizontalStep;//位移步骤
    /**
     * While true, further calls for that axis are dropped, not queued.
     */
    public static boolean verticalRunning;
    public static boolean horizontalRunning;
    /**
     * Lets the other axis skip the view that this axis is shaking.
     */
    private static View horizontalView;
    private static View verticalView;

    public static void animateHorizontal(final View view) {
        if (horizontalRunning) return;
        if (view == null) {
            return;
        }
        // Only the same view is refused; a different view may shake vertically at the same time.
        if (verticalRunning && verticalView == view) return;
        horizontalRunning = true;
        horizontalView = view;
        // The duration stays on the view's animator, so the follow-up moves started from the
        // listener also take 50 ms.
        view.animate().setDuration(50);
        view.animate().translationXBy(-10);
        setHorizontalStep(1);
        view.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Trace: the step is 1 after -10, so +20 runs and the step becomes 2; then -20 and
                // 3; then +10 and 4. The end of that last move reaches the default branch.
                switch (getHorizontalStep()) {
                    case 1:
                        view.animate().translationXBy(20);
                        advanceHorizontalStep();
                        break;
                    case 2:
                        view.animate().translationXBy(-20);
                        advanceHorizontalStep();
                        break;
                    case 3:
                        view.animate().translationXBy(10);
                        advanceHorizontalStep();
                        break;
                    default:
                        horizontalRunning = false;
                        horizontalView = null;
                        // Cleared only if no later shake has replaced it.
                        if (animatedView == view) animatedView = null;
                        setHorizontalStep(0);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // onAnimationEnd uses the view passed in; this static records the last view shaken.
        animatedView = view;
    }

    public static void animateVertical(final View view) {
        if (verticalRunning) return;
        if (view == null) {
            return;
        }
        if (horizontalRunning && horizontalView == view) return;
        verticalRunning = true;
        verticalView = view;
        view.animate().setDuration(50);
        view.animate().translationYBy(-10);
        setVerticalStep(1);
        view.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (getVerticalStep()) {
                    case 1:
                        view.animate().translationYBy(20);
                        advanceVerticalStep();
                        break;
                    case 2:
                        view.animate().translationYBy(-20);
                        advanceVerticalStep();
                        break;
                    case 3:
                        view.animate().translationYBy(10);
                        advanceVerticalStep();
                        break;
                    default:
                        verticalRunning = false;
                        verticalView = null;
                        if (animatedView == view) animatedView = null;
                        setVerticalStep(0);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatedView = view;
    }

    public static int getHorizontalStep() {
        return horizontalStep;
    }

    public static int advanceHorizontalStep() {
        // Post-increment returns the old value; callers ignore it.
        return horizontalStep++;
    }

    public static View getAnimatedView() {
        return animatedView;
    }

    public static int setHorizontalStep(int step) {
        horizontalStep = step;
        return step;
    }

    public static int getVerticalStep() {
        return verticalStep;
    }

    public static int advanceVerticalStep() {
        return verticalStep++;
    }

    public static int setVerticalStep(int step) {
        verticalStep = step;
        return step;
    }
}
