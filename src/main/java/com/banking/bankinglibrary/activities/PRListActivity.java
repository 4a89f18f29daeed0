package com.banking.bankinglibrary.activities;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/**
 * The rewards (PR offers) menu item's screen; its offer list (PRListFragment) is left out with the rewards requests.
 */
public class PRListActivity extends IFSActivityController {
    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.REWARDS;
    }
}
