/*
 * Hosts the add-payee fragment. onCreate sets the screen title and fills the layout's single
 * fragment container through setupDynamicContent.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayAddPayeeActivity extends IFSActivityController {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitleResource(R.string.Add_payee_screen_title);
		setupDynamicContent(R.layout.bill_pay_add_payee_activity, new int[] { R.id.fragment_addpayee });
	}
}
