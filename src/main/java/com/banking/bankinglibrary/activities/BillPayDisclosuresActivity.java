/*
 * Hosts the bill pay disclosures that BillPayActivity opens when startup reports that disclosure
 * acceptance is required. onCreate copies the bottom-navigation flag into loggingOut and the up
 * button, inflates the layout, then pushes a disclosures fragment that gets the current title as
 * its SCREEN_TITLE argument.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.BillPayDisclosuresFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

import app.session.SessionState;

/**
 * placeholder activity of BP disclosures.
 *
 */
public class BillPayDisclosuresActivity extends IFSActivityController {

    @Override
	public StaticNavigationItem getCurrentNavigationItem() {
        return SessionState.getInstance().isTinEnabled()? StaticNavigationItem.BMA_BILL_PAY: StaticNavigationItem.BILLPAY;
    }

	/**
	 * Passes the activity's current title to the fragment through its arguments before adding it
	 * to the back stack in the disclosures container.
	 */
	public final void addDisclosuresFragment() {
		BillPayDisclosuresFragment fragment = new BillPayDisclosuresFragment();
		Bundle args = new Bundle();
		String title = getTitleText();

		args.putString("SCREEN_TITLE", title);
		fragment.setArguments(args);
		addFragmentToBackStack(fragment, R.id.bill_pay_disclosures_fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isBottomNavigationItem = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
		loggingOut = isBottomNavigationItem;
		actionBar.setHomeAsUpEnabled(!isBottomNavigationItem);
		actionBar.setUpItemVisibility(View.VISIBLE);
		setupDynamicContent(R.layout.bill_pay_disclosures_activity, null);
		// Must come after setupDynamicContent, because the container the fragment goes into is
		// part of that layout.
		addDisclosuresFragment();
	}
}
