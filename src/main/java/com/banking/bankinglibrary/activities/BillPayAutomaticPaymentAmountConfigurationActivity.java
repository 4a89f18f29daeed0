/*
 * Hosts the automatic payment amount fragment. onCreate fills the layout's fragment container,
 * sets the title, turns on the up button and shows the header.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Activity allowing the user to specify payment amount for automatic payment.
 *
 */
public class BillPayAutomaticPaymentAmountConfigurationActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupDynamicContent(R.layout.automatic_payment_amount_activity_layout, new int[] { R.id.automatic_payment_amount_fragment });
		actionBar.setTitleResource(R.string.automatic_payment_amount_title);
		actionBar.setHomeAsUpEnabled(true);
		setHeaderVisibility(View.VISIBLE);
	}
}
