package com.lf.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Circular reveal through the YIL_ViewRevealManager of the view's parent, which must be a
 * YIL_RevealViewGroup.
 */
public class YIL_ViewAnimationUtils {

    /**
     * Grows or shrinks the circle around (centerX, centerY) of the view from startRadius to
     * endRadius, redrawing the parent as it runs; when it ends the view is no longer clipped.
     */
    public static Animator createCircularReveal(final View view, final int centerX, final int centerY,
                                                float startRadius, float endRadius) {
        final View parent = (View) view.getParent();
        final YIL_ViewRevealManager manager = ((YIL_RevealViewGroup) parent).getViewRevealManager();
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                manager.setCircle(view, centerX, centerY, (float) animation.getAnimatedValue());
                parent.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                manager.clear(view);
                parent.invalidate();
            }
        });
        return animator;
    }
}
