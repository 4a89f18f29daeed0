/*
 * Shows the payee details and options screen. It sets the bar title from a resource, loads the
 * options layout with its one fragment container and then makes the header visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayPayeeOptionsActivity extends IFSActivityController 
{
	@Override
	public void onCreate (Bundle savedInstance)
	{
		super.onCreate (savedInstance);
		
		actionBar.setTitleResource(R.string.bill_pay_payee_details_screen_title);
		//dynamic content
		setupDynamicContent (R.layout.bill_pay_payee_options_activity, new int[]{R.id.bill_pay_payee_options_fragment});
		setHeaderVisibility (View.VISIBLE);
	}

}
