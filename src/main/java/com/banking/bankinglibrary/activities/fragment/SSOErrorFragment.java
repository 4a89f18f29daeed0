/*
 * Shows the single-sign-on error layout with no header and an optional logout button.
 * onActivityCreated hides the button unless the activity intent sets KEY_SSO_LOGOUT_VISIBILITY to
 * true, and a click calls logoutAndRedirect from the base. When KEY_SSO_FINISH_ACTIVITY is true,
 * back closes the activity and consumes the key; otherwise the key goes to the base.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.banking.bankinglibrary.R;

import app.ui2.BankingFragment;

public class SSOErrorFragment extends BankingFragment {

    public Button logoutButton;

    public class LogoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logoutAndRedirect();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        rootView = createInflater(inflater).inflate(R.layout.sso_error_layout, null);
        return rootView;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        Intent intent = getActivityIntent();
        boolean sso = intent.getBooleanExtra("KEY_SSO_FINISH_ACTIVITY", false);
        if (keyCode == KeyEvent.KEYCODE_BACK && sso) {
            finishActivity();
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(0);

        logoutButton = (Button) findView(R.id.sso_logout_button);
        logoutButton.setOnClickListener(new LogoutClickListener());
        logoutButton.setVisibility(View.GONE);

        final Intent intent = getActivityIntent();

        if (intent != null) {
            if (intent.hasExtra("KEY_SSO_LOGOUT_VISIBILITY")) {
                boolean showLogout = intent.getBooleanExtra("KEY_SSO_LOGOUT_VISIBILITY", false);
                if (showLogout) {
                    logoutButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
