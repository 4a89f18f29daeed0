package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/**
 * P2P registration (or acceptance of the terms): hosts P2PRegistrationFragment, which reads the
 * REGISTRATION_TYPE extra of this activity's intent.
 */
public class P2PRegistrationActivity extends IFSActivityController {

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.P2P;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.activity_p2p_registration, new int[]{R.id.p2p_registration_fragment});
    }
}
