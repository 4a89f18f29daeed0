/*
 * Hosts the automatic payment start date fragment. It sets its title from a string resource and
 * turns on the up button.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Activity allowing the user to specify start date for automatic payment.
 *
 */
public class BillPayAutomaticPaymentDateActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupDynamicContent(R.layout.bill_pay_automatic_payment_date_activity, new int[] { R.id.bill_pay_automatic_payment_date_fragment });
		actionBar.setTitle(Utils.getResourceString(R.string.bill_pay_payment_date_title));
		actionBar.setHomeAsUpEnabled(true);
	}

    /**
     * onPause and onResume only call the superclass and add no behaviour.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
