/*
 * Shows the forgot-login screen inside one fragment container, titled with the forgot login label.
 * Pressing home hides the keyboard before the base class handles it. The header is visible only
 * when a user is logged in, and that check runs each time the options menu is built.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import app.session.SessionState;

public class ForgotPasswordActivity extends IFSActivityController {
    @Override
    public boolean isHandled(int itemId) {
        // Hiding the keyboard first keeps it from staying open after navigating up; the base class
        // still decides the result.
        if (android.R.id.home == itemId) {
            hideKeyboard();
        }

        return super.isHandled(itemId);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setupDynamicContent(R.layout.forgot_password_activity_layout, new int[]{R.id.forgot_password_fragment});
        actionBar.setTitleResource(R.string.forgot_login_label);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(actionBar.getMenuResource(), menu);

        // Before login the header is made invisible but keeps its space, so the layout does not
        // shift.
        if (!SessionState.getInstance().isLoggedIn()) {
            setHeaderVisibility(View.INVISIBLE);
        } else {
            setHeaderVisibility(View.VISIBLE);
        }

        return true;
    }
}
