/*
 * Hosts the registration fragment and titles the action bar with the navigation label looked up
 * under the SignUp key.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class RegistrationActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set without an emptiness check, unlike screens that title from string
        // resources.
        String title = Utils.getNavigationLabel("SignUp");
        actionBar.setTitle(title);
        setupDynamicContent(R.layout.registration_activity_layout, new int[] { R.id.fragment_registration });
    }

    @Override
    public boolean isHandled(int itemID) {
        // Home hides the keyboard first; the base controller still decides whether the item counts
        // as handled.
        if (android.R.id.home == itemID) {
            hideKeyboard();
        }
        return super.isHandled(itemID);
    }
}
