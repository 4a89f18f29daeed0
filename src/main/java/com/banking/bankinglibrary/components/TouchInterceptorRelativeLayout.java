package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that shows each touch to its listener before its children get it; the touch is
 * taken from the children only when the listener returns true.
 */
public class TouchInterceptorRelativeLayout extends RelativeLayout {

    public interface TouchListener {
        boolean onInterceptTouch(MotionEvent ev);
    }

    public TouchListener listener;

    public TouchInterceptorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        TouchListener l = listener;
        if (l != null && l.onInterceptTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
