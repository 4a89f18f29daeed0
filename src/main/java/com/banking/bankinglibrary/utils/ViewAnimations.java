/*
 * Animates a view's height to collapse or expand it, and fades a view in or out. Height animations
 * use a custom Animation that rewrites the layout height on each frame. Their duration is the
 * height in dp taken as milliseconds, so 300 px at density 2.0 runs for 150 ms. Fades use the
 * view's shared property animator, and each fade sets its own end listener, replacing the one left
 * by the other.
 */
package com.banking.bankinglibrary.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ViewAnimations {
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being set to height 0. The
                // layout height keeps its last shrunken value, and expand does not depend on it
                // because it measures again.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        };
        animation.setDuration((long) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public static void expand(final View view) {
        // Measures at the parent's exact width with unbounded height to find the natural content
        // height; the parent must be a View that has already been laid out.
        int matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(matchParentMeasureSpec, wrapContentMeasureSpec);
        final int initialHeight = view.getMeasuredHeight();
        // Height 1 before making the view visible, so it starts collapsed instead of showing at
        // full height for a frame.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT, so later content changes can still
                // resize the view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (initialHeight * interpolatedTime);
                view.requestLayout();
            }
        };
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public static void fadeIn(final View view, final int duration, final float dY) {
        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);

        // Scale is reset to 1 and the view moves to dY; visibility is set again at the end, so an
        // earlier fadeOut cannot leave it hidden.
        view.animate()
            .alpha(1.0f)
            .setDuration(duration)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .translationY(dY)
            .setInterpolator(new FastOutSlowInInterpolator())
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    view.clearAnimation();
                    view.setVisibility(View.VISIBLE);
                }
            });
    }

    public static void fadeOut(final View view, final int duration) {
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);

        view.animate()
            .alpha(0.0f)
            .setDuration(duration)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .translationY(-10.0f)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
            });
    }
}
