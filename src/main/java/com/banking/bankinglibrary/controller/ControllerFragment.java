package com.banking.bankinglibrary.controller;

import android.view.View;

/**
 * A part of a controller's screen (a header above its main fragment). Its inflated root is the
 * screen's root view; a part that takes no input says so.
 */
public abstract class ControllerFragment extends BaseBankingFragment {

    public boolean isInteractive() {
        return true;
    }

    public View getParentView() {
        return rootView;
    }

    public void setParentView(View view) {
        rootView = view;
    }
}
