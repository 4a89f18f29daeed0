package com.banking.bankinglibrary.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hides parts of a screen.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Hides every child of the view; a view without children is hidden itself. */
    public static void hideAll(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(View.GONE);
            }
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Hides the view with that id inside the container, if there is one. */
    public static void hideById(View container, int id) {
        View view = container == null ? null : container.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
