/*
 * Hosts the fragment for viewing, editing or deleting a payee. onCreate sets the title, fills the
 * container, shows the header and marks the edit_payee_feature as known through Utils.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Allows the customer to view, edit or delete an existing payee.
 *
 */
public class BillPayEditPayeeDetailsActivity extends IFSActivityController
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setTitle(Utils.getResourceString(R.string.bill_pay_edit_payee_screen_title));
		setupDynamicContent(R.layout.bill_pay_edit_payee_details_activity, new int[] { R.id.bill_pay_edit_payee_details_fragment });

		setHeaderVisibility(View.VISIBLE);
		Utils.markFeatureKnown("edit_payee_feature");
	}
}
