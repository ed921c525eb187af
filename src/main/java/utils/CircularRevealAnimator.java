/*
 * Runs a circular reveal on a view, swaps the fragment in R.id.container partway through, then
 * fades the view out and hides it; it can also render an inflated layout into a bitmap. The
 * constructor keeps the activity and its support FragmentManager. startAnimation uses the
 * FragmentManager for the swap, and createBitmapFromLayoutWithText uses the activity for
 * inflation. On API 21 and later the framework reveal is used, otherwise the io.codetail backport,
 * both with an 800 ms duration and the same interpolator.
 */
package utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bravedex.sims.R;

import io.codetail.animation.SupportAnimator;

public class CircularRevealAnimator {

    AppCompatActivity activity;
    FragmentManager mFragmentManager;

    public CircularRevealAnimator(AppCompatActivity context) {
        activity = context;
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public void startAnimation(final View view, int cx, int cy, final Fragment targetFragment, int bitmapLayout) {

        // The circle grows from radius 0 at (cx, cy) to the larger side; for a 1080x1920 view that
        // is 1920 px.
        final int finalRadius = Math.max(view.getWidth(), view.getHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);

            anim.setDuration(800);
            anim.setInterpolator(new FastOutSlowInInterpolator());
            // The view is made visible before the reveal starts so the growing circle is drawn
            // from the first frame.
            view.setVisibility(View.VISIBLE);

            anim.start();

            // The fragment swap runs 300 ms into the 800 ms reveal. It is posted on the Looper of
            // the calling thread, so startAnimation must be called from a thread that has one,
            // normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    mFragmentManager.beginTransaction()
                            .replace(R.id.container, targetFragment).commit();
                    fadeView(view);

                }
            }, 300);

        } else {

            final SupportAnimator anim = io.codetail.animation.ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
            anim.setDuration(800);
            anim.setInterpolator(new FastOutSlowInInterpolator());
            view.setVisibility(View.VISIBLE);

            anim.start();

            // The backport path waits 500 ms instead of 300 ms before swapping the fragment and
            // fading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFragmentManager.beginTransaction()
                            .replace(R.id.container, targetFragment).commit();
                    fadeView(view);
                }
            }, 500);

        }

    }

    /**
     * AlphaAnimation only changes how the view is drawn, not its own state. Without the INVISIBLE
     * set when the 300 ms fade ends, the view would appear again at full opacity.
     */
    private void fadeView(final View view) {

        Animation fadeOut = new AlphaAnimation(1, 0);  // AlphaAnimation
        fadeOut.setDuration(300);

        view.startAnimation(fadeOut);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Inflates the layout into a fresh RelativeLayout and measures it unconstrained so it takes
     * its natural size. It then lays it out at the origin and draws it into an ARGB_8888 bitmap of
     * that size. A layout that measures 0 wide or high makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public Bitmap createBitmapFromLayoutWithText(int layout) {

        LayoutInflater mInflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //layout is an xml file containing the layout to be captured
        RelativeLayout view = new RelativeLayout(activity);
        mInflater.inflate(layout, view, true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        final Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

}
