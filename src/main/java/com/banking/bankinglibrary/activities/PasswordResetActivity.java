package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Screen opened when the server answers that the password must be changed; it holds the password
 * change form.
 */
public class PasswordResetActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setupDynamicContent(R.layout.password_reset_activity_layout, new int[]{R.id.fragment_PasswordChangeFragment});
        actionBar.setTitle(getString(R.string.change_password_text));
    }
}
