/*
 * Hosts the fragment that sets the end options for automatic payment. The title is set before
 * setupDynamicContent fills the fragment container, and then the header is shown.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Activity allowing the user to specify end options for automatic payment.
 *
 */
public class BillPayAutomaticPaymentEndConfigurationsActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitleResource(R.string.bill_pay_automatic_payment_end_configuration_title);

		setupDynamicContent(R.layout.bill_pay_automatic_payment_end_configurations, new int[] {
				R.id.bill_pay_automatic_payment_end_configurations_fragment });
		setHeaderVisibility(View.VISIBLE);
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
