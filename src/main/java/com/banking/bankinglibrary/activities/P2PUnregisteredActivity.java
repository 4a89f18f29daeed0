package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/**
 * Shown when the user has not signed up for P2P payments: hosts P2PUnregisteredFragment, which
 * offers the registration.
 */
public class P2PUnregisteredActivity extends IFSActivityController {

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.P2P;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.activity_p2p_unregistered, new int[]{R.id.p2p_unregistered_fragment});
    }
}
