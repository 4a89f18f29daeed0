package com.banking.bankinglibrary.controller;

import android.graphics.Color;

import com.banking.bankinglibrary.components.ActionBarWrapper;
import com.banking.bankinglibrary.utils.ThemeResolver;

/**
 * The host screen's toolbar as the sign-in screens set it: its background (the theme's bar colour,
 * or transparent over a full-screen layout) and the login title.
 */
public class ToolbarHelper {

    private final IFSActivityController activity;

    public ToolbarHelper(IFSActivityController activity) {
        this.activity = activity;
    }

    public void setBackgroundTransparent(boolean transparent) {
        if (activity.toolbar != null) {
            activity.toolbar.setBackgroundColor(transparent ? Color.TRANSPARENT : ThemeResolver.instance.getDividerColor());
        }
    }

    /** The login layout's bar: the title, and no up arrow (the login screen is a start page). */
    public void setupLoginLayout(int titleResource) {
        ActionBarWrapper actionBar = activity.actionBar;
        if (actionBar != null) {
            actionBar.setTitleResource(titleResource);
            actionBar.setHomeAsUpEnabled(false);
        }
        setBackgroundTransparent(false);
    }
}
