package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/**
 * P2P registration failed: hosts P2PRegistrationErrorFragment, which offers a call to support
 * and the way back to the accounts.
 */
public class P2PRegistrationErrorActivity extends IFSActivityController {

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.P2P;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.activity_p2p_registration_error, new int[]{R.id.p2p_registration_error_fragment});
    }
}
