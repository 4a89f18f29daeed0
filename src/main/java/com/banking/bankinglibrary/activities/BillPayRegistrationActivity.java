/*
 * Hosts the bill-pay registration fragment. The navigation item it reports depends on the
 * session's TIN flag, and pressing home hides the keyboard before the base class handles it. The
 * up arrow is shown only when the screen was not opened from the bottom navigation menu.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import app.session.SessionState;

public class BillPayRegistrationActivity extends IFSActivityController {



    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        // The session decides which of the two bill-pay items is marked as current, so the same
        // screen serves both navigation modes.
        if (SessionState.getInstance().isTinEnabled()) {
            return StaticNavigationItem.BMA_BILL_PAY;
        } else {
            return StaticNavigationItem.BILLPAY;
        }
    }

    @Override
    public boolean isHandled(int itemId) {
        // The keyboard is hidden first so it does not stay open over the screen that home returns
        // to; the base class still decides whether the item was handled.
        if (android.R.id.home == itemId) {
            hideKeyboard();
        }

        return super.isHandled(itemId);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The extra defaults to false, so the up arrow is shown unless a caller sets it, for
        // example when launching from a bottom navigation menu item.
        loggingOut = getIntent().getBooleanExtra ("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setHomeAsUpEnabled(!loggingOut);
        
        int[] fragmentIds = {R.id.fragment_billpay_registration};
        setupDynamicContent(R.layout.billpay_registration_activity_layout, fragmentIds);
    }

}
