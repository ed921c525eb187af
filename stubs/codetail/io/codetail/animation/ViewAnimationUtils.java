/*
 * Stand-in for ViewAnimationUtils of the io.codetail.animation circular-reveal library, which no
 * registry here serves. Written from the app's calls (utils/CircularRevealAnimator), not from that
 * library: on API 21 and later it uses the platform circular reveal; below that the view fades in.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public class ViewAnimationUtils {

    /**
     * A reveal of view growing from (centerX, centerY) between the two radii; below API 21 a fade
     * of the view's alpha from 0 to 1 takes its place.
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        Animator animator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        }
        return new SupportAnimator(animator);
    }
}
