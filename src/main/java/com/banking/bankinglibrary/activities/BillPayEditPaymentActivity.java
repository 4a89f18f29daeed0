/*
 * Hosts the bill pay edit payment fragment. onCreate sets the title from a string resource and
 * fills the layout's single fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayEditPaymentActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstance)  {
		super.onCreate(savedInstance);

		actionBar.setTitle(Utils.getResourceString(R.string.bill_pay_edit_payment_title));
		setupDynamicContent(R.layout.bill_pay_edit_payment, new int[] { R.id.bill_pay_edit_payment_fragment });
	}

}
