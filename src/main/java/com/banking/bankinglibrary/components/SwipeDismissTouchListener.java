package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Detects people swiping from right-to-left and left-to-right on a ListView.
 *
 * This utility class detects swipe gestures and converting to coordinates in
 * the {@link android.widget.ListView}'s coordinates. For each detected swipe,
 * the callback gets invoked to determine if we have the right to do something
 * off the swipe. If an item can be swiped or not is from the
 * canSwipe() callback.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

  public final GestureDetector gestureDetector;
  public final ListView listView;
  public final SwipeActionListener callback;
	
  public SwipeDismissTouchListener(ListView listView, SwipeActionListener callback) {
    Context context = listView.getContext();
    gestureDetector = new GestureDetector(context, new SwipeGestureListener(context));
    this.listView = listView;
    this.callback = callback;
  }

  /**
	Swipe left action
	@param dismissTouchListener Listener that handles the swipe
	@param x Initial single X coordinate
	@param y	Initial single Y coordinate
   */
  public static void swipeLeft(
      SwipeDismissTouchListener dismissTouchListener, float x, float y) {
    dismissTouchListener.dispatchSwipeLeft(x, y);
  }

  /**
	Swipe right action
	@param dismissTouchListener Listener that handles the swipe
	@param x Initial single X coordinate
	@param y	Initial single Y coordinate
   */
  public static void swipeRight(SwipeDismissTouchListener dismissTouchListener, float x,
      float y) {
    dismissTouchListener.dispatchSwipeRight(x, y);
  }

  /**
	Find view corresponding to the coordinates
	@param x Initial single X coordinate
	@param y	Initial single Y coordinate
	@returns  View in the list
   */
  public final View findViewAt(float x, float y) {
    // x and y are raw screen coordinates; subtracting the list's screen position gives the
    // list-local space the hit rects use. With the list at screen y 300, a raw y of 450 tests 150.
    // Returns null when no visible child contains the point.
    Rect frame = new Rect();
    int childCount = listView.getChildCount();
    int[] listViewCoordinates = new int[2];
    listView.getLocationOnScreen(listViewCoordinates);
    int adjustedX = (int) x - listViewCoordinates[0];
    int adjustedY = (int) y - listViewCoordinates[1];
    View child;
    for (int i = 0; i < childCount; i++) {
      child = listView.getChildAt(i);
      child.getHitRect(frame);
      if (frame.contains(adjustedX, adjustedY)) {
        return child;
      }
    }
    return null;
  }

  /**
	Swipe internal left action
	@param x Initial single X coordinate
	@param y	Initial single Y coordinate
   */
  public final void dispatchSwipeLeft(float x, float y) {
    View swipedView = findViewAt(x, y);
    if (swipedView != null) {
      // The item is acted on only when canSwipe allows it; a point outside every child does
      // nothing.
      if (callback.canSwipe(swipedView)) {
        callback.onSwipeLeft(listView, swipedView);
      }
    }
  }

  /**
	Swipe internal right action
	@param x Initial single X coordinate
	@param y	Initial single Y coordinate
   */
  public final void dispatchSwipeRight(float x, float y) {
    View swipedView = findViewAt(x, y);
    if (swipedView != null) {
      if (callback.canSwipe(swipedView)) {
        callback.onSwipeRight(listView, swipedView);
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returns what the detector reports as handled; a true result keeps the event from the list's
    // own touch handling.
    return gestureDetector.onTouchEvent(event);
  }

  /**
   * Detects swipes on list.
   *
   * @see android.view.GestureDetector.SimpleOnGestureListener#onFling
   *     (android.view.MotionEvent, android.view.MotionEvent, float, float)
   */
  public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * The minimum velocity for a touch to be considered a swipe. In pixels
     * per second.
     */
    public final int minFlingVelocity;

    public SwipeGestureListener(Context context) {
      // Taken from the system configuration and scaled for screen density, unlike the fixed
      // 100-pixel distance below.
      minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

	@Override
	public boolean onDown(MotionEvent event) {
		// Reports the down as unhandled so the list still receives it; the detector keeps tracking.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent down, MotionEvent up, float v, float vY) {
		float dX = up.getX() - down.getX();
		float dY = up.getY() - down.getY();
		// A fling counts when horizontal travel is more than four times the vertical travel and
		// over 100 pixels, and the horizontal speed tops the minimum: dX 200 with dY 40 passes (50
		// > 40), while dY 60 fails.
		if (Math.abs(dX) / 4 > Math.abs(dY) && Math.abs(dX) > 100
				&& Math.abs(v) > minFlingVelocity) {
			// The gesture's start point in raw screen coordinates picks the item, not where the
			// finger lifted.
			if (dX > 0) {
				swipeRight(SwipeDismissTouchListener.this, down.getRawX(), down.getRawY());
			} else {
				swipeLeft(SwipeDismissTouchListener.this, down.getRawX(), down.getRawY());
			}
			return true;
		}
		return false;
	}
  }

  /**
   * Interface for listener to be called when a swipe occurs.
   */
  public interface SwipeActionListener {

    /**
     * Called when swiping right to left was detected on specified views.
     *
     * @param listView
     * the {@link ListView} associated with this listener.
     * @param view
     * the detected item for the swipe action.
     */
    void onSwipeLeft(ListView listView, View view);

    /**
     * Called when swiping left to right was detected on specified views.
     *
     * @param listView
     * the {@link ListView} associated with this listener.
     * @param view
     * the detected item for the swipe action.
     */
    void onSwipeRight(ListView listView, View view);

    /**
     * Called to determine if the specific item in the {@link ListView} can be
     * swiped or not.
     *
     * @param view the item detected for the swipe action.
     * @return whether or not this item can be swiped.
     */
    boolean canSwipe(View view);
  }
}
