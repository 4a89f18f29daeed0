/*
 * Forwards a screen's header changes to the ActionBarWrapper and toolbar of the controller it was
 * built with. Each call reads the bar afresh and does nothing while it is null, so calls made
 * before the controller has a bar are dropped, not queued.
 */
package com.banking.bankinglibrary.controller;

import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.ActionBarWrapper;

/**
 * What a screen changes in its activity's header: title, back arrow, toolbar and the header's
 * action items (through the controller's ActionBarWrapper).
 */
public class ActivityUiHelper {
    private final IFSActivityController activity;

    public ActivityUiHelper(IFSActivityController activity) {
        this.activity = activity;
    }

    /**
     * Read on each call rather than stored, so a bar the controller sets later is picked up.
     */
    private ActionBarWrapper bar() {
        return activity.actionBar;
    }

    public void setTitle(String title) {
        if (bar() != null) bar().setTitle(title);
    }

    public void setTitle(int titleResource) {
        if (bar() != null) bar().setTitleResource(titleResource);
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        if (bar() != null) bar().setHomeAsUpEnabled(enabled);
    }

    public void setBackEnabled(boolean enabled) {
        setHomeAsUpEnabled(enabled);
    }

    /**
     * Without a bar the basic menu resource is returned, so a caller inflating a menu early still
     * gets an id.
     */
    public int getMenuResId() {
        return bar() != null ? bar().getMenuResource() : R.menu.ab_basic_menu;
    }

    public void setToolbarEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so a hidden toolbar gives up its space in the layout.
        if (activity.toolbar != null) activity.toolbar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the header's action items (notifications, logout). */
    public void showActionItems(boolean show) {
        // Both items get the same visibility; setHeaderItemVisibility changes one item alone.
        int visibility = show ? View.VISIBLE : View.GONE;
        setHeaderItemVisibility(R.id.app_header_notification, visibility);
        setHeaderItemVisibility(R.id.app_header_logout, visibility);
    }

    public void setHeaderItemVisibility(int itemId, int visibility) {
        if (bar() != null) bar().setActionItemVisibility(itemId, visibility);
    }

    public void addHeaderItem(int itemId, int tintColor, int labelResource) {
        if (bar() != null) bar().setItemTint(itemId, tintColor, labelResource);
    }
}
