package com.obvora.internal.messaging.inapp;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

/**
 * PulsateInAppSwipeListener
 * This class animates the in-app, tracks its progress, and when it should be dismissed.
 */
public class PulsateInAppSwipeListener implements View.OnTouchListener {

    /**
     * Horizontal raw-pixel distance a drag must exceed to count as a swipe. The same value is
     * subtracted from the drag afterwards, so the view does not jump when swiping starts.
     */
    private final static int SWIPE_MIN_DISTANCE = 70;

    /**
     * Always returns true, so this view keeps receiving MOVE and UP after DOWN. All coordinates
     * are raw screen pixels.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        // Get the x and y movement
        switch (motionEvent.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                mDownX = motionEvent.getRawX();
                mDownY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!mSwiping && motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }

                // Half the view width decides the outcome. With a width of 1080, a release at
                // |translation| 540 or more flies off to ±1080 and dismisses; anything less snaps
                // back to 0.
                if (Math.abs(view.getTranslationX()) < (view.getWidth() / 2F) ){
                    // Isn't past the swipe threshold. Just animate it back to 0
                    view.animate().translationX(0F).setDuration(100).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mSwiping = false;
                            // The view's animator keeps its listener for later animations, so it
                            // is removed once this one ends.
                            view.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                } else {
                    // Swiped far enough. This should dismiss the inapp animating right or left based on where the swipe was
                    float finishX = view.getTranslationX() < 0 ? -view.getWidth() : view.getWidth();
                    view.animate().translationX(finishX).setDuration(100).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // State is reset so the same listener can handle a later gesture
                            // before onDismissEvent runs.
                            mSwiping = false;
                            mDownX = 0F;
                            mDownY = 0F;
                            mSwipingSlop = 0;
                            view.animate().setListener(null);
                            onDismissEvent();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }


                break;
            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getRawX() - mDownX;
                float y = motionEvent.getRawY() - mDownY;

                // Has the x movement passed our goal threshold for swiping?
                if (!mSwiping && Math.abs(x) > SWIPE_MIN_DISTANCE && (Math.abs(y) < Math.abs(x)/2) ){
                    // Swiping starts once |x| > 70 and |y| < |x|/2. For example, x=80 with y=30
                    // starts it, but y=45 does not. Once set, it stays set until an UP animation
                    // ends.
                    mSwiping = true;
                    // Keeps the sign of the drag. With x=100 the view is translated 30; with
                    // x=-100 it is translated -30.
                    mSwipingSlop = x > 0 ? SWIPE_MIN_DISTANCE : -SWIPE_MIN_DISTANCE;
                }

                if (mSwiping){
                    // Called on every MOVE while swiping, not just once.
                    onSwipeEvent();
                    // If we're swiping then we should also move the view to accommodate
                    view.setTranslationX(x - mSwipingSlop);
                }

                break;
        }

        return true;
    }

    // Event override for when the swipe is active
    public void onSwipeEvent() {}

    // Event override for once the swipe is completed.
    public void onDismissEvent() {}

    private float mDownX = 0F;
    private float mDownY = 0F;
    private boolean mSwiping = false;
    private int mSwipingSlop = 0;
}
