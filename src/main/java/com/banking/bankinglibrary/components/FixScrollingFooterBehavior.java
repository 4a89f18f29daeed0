/*
 * A scrolling-view behavior that also pads the bottom of its child by the part of the app bar
 * currently on screen. This keeps the child's bottom content reachable while the app bar is partly
 * expanded. It runs after the standard positioning whenever the dependency changes.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
    public AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The app bar's top runs from minus its scroll range (collapsed) to 0 (expanded). For example,
     * with a range of 200 and a top of -150, the result is 50.
     */
    public final int getAppBarOffset(AppBarLayout appBar) {
        return appBar.getTotalScrollRange() + appBar.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean changed = false;
        if (appBarLayout == null) {
            // On the first try, we store the AppBarLayout
            appBarLayout = (AppBarLayout) dependency;
        }

        boolean parentConsumed = super.onDependentViewChanged(parent, child, dependency);
        int appBarOffset = getAppBarOffset(appBarLayout);

        // pad the bottom of the child by the visible part of the app bar
        if (appBarOffset != child.getPaddingBottom()) {
            changed = true;
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), appBarOffset);
            child.requestLayout();
        }
        // Reports a change when either the padding or the standard positioning moved the child.
        return changed || parentConsumed;
    }
}
