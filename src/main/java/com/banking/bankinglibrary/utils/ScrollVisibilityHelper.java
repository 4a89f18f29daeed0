package com.banking.bankinglibrary.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen's root view and tells its listener when the soft keyboard opens (with the
 * keyboard's height) and when it closes: the keyboard counts as open while it covers more than 15%
 * of the view.
 */
public class ScrollVisibilityHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardShown(int keyboardHeightInPx);

        void onKeyboardHidden();
    }

    private final View view;
    private Listener listener;
    private boolean keyboardShown;

    public ScrollVisibilityHelper(View view) {
        this.view = view;
    }

    public void attach(Listener listener) {
        this.listener = listener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int height = view.getRootView().getHeight();
        int covered = height - visible.bottom;
        boolean shown = covered > height * 0.15;
        if (shown != keyboardShown && listener != null) {
            keyboardShown = shown;
            if (shown) {
                listener.onKeyboardShown(covered);
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
