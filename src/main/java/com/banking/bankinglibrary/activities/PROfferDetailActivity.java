/*
 * Binds the offer-detail layout into the shared controller shell and reports rewards as the
 * current navigation item, like the rewards list that opens it.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/** A rewards offer's details (PROfferDetailFragment), opened from the rewards list. */
public class PROfferDetailActivity extends IFSActivityController {
    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.REWARDS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.pr_offer_detail_activity, new int[] { R.id.fragment_pr_offer_detail });
    }
}
