/*
 * Stand-in for SupportAnimator of the io.codetail.animation circular-reveal library, which no
 * registry here serves. Written from the app's calls (utils/CircularRevealAnimator), not from that
 * library: it holds only setDuration, setInterpolator and start, and wraps a platform Animator.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

public class SupportAnimator {

    private final Animator animator;

    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }
}
