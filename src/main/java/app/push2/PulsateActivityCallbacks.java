/*
 * Ties the shared SessionTimer to the lifecycle of activities whose class name starts with
 * com.obvora. Starting such an activity lays a full-size overlay view over its content, and
 * touches on it record the time and restart the timer. Resuming checks for timeout first: an
 * expired session finishes the activity, otherwise the timer restarts with a listener that
 * finishes it. Pausing records the time, cancels the timer and drops that listener.
 */
package app.push2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.banking.bankinglibrary.utils.SessionTimer;

import app.model.PositionListener;

public class PulsateActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Generated once when the class loads and shared by every tracked activity, so findViewById
     * can tell whether an overlay was already added.
     */
    public static final int overlayViewId = View.generateViewId();

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    public void onActivityResumed(Activity activity) {
        // Only activities whose class name starts with com.obvora are tracked.
        if (activity.getClass().getCanonicalName().startsWith("com.obvora")) {
            SessionTimer timer = SessionTimer.getInstance();
            long millis = System.currentTimeMillis();
            if (timer.checkTimeout(millis)) {
                // An expired session finishes the activity here without recording a new activity
                // time or attaching a close listener.
                activity.finish();
            } else {
                timer.setLastActivityTime(millis);
                attachCloseListener(activity);
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        if (activity.getClass().getCanonicalName().startsWith("com.obvora")) {
            SessionTimer timer = SessionTimer.getInstance();
            if (!timer.checkTimeout(System.currentTimeMillis())) {
                timer.setLastActivityTime(System.currentTimeMillis());
                timer.cancelTimer();
                // Clearing the listener keeps the callback set in attachCloseListener from
                // finishing this activity while it is paused.
                timer.setListener(null);
            }
        }
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onActivityStarted(Activity activity) {
        if (activity.getClass().getCanonicalName().startsWith("com.obvora")) {
            View overlayView = activity.findViewById(overlayViewId);

            // onActivityStarted runs each time the activity returns to the foreground; this check
            // keeps one overlay per activity instead of stacking a new one each time.
            if (overlayView == null) {
                addOverlayView(activity);
            }
        }
    }

    public final void attachCloseListener(final Activity activity) {
        SessionTimer timer = SessionTimer.getInstance();
        timer.setListener(new PositionListener() {
            @Override
            public void onPosition(int position) {
                activity.finish();
            }
        });
        timer.restartTimer();
        timer.resetElapsedTime();
    }

    public final void addOverlayView(Activity activity) {
        View v = new View(activity);
        v.setId(overlayViewId);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        activity.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attachTouchListener(v);
    }

    public final void attachTouchListener(View v) {

        v.setOnTouchListener(new View.OnTouchListener() {
            public SessionTimer sessionTimer = SessionTimer.getInstance();

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                sessionTimer.setLastActivityTime(System.currentTimeMillis());
                sessionTimer.restartTimer();
                sessionTimer.resetElapsedTime();
                // Returning false leaves the touch unconsumed, so it can still reach the views
                // underneath the overlay.
                return false;
            }
        });

    }
}
