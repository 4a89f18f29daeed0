/*
 * Hosts the bill pay confirmation fragment, using the terminal success screen title and a single
 * fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayConfirmationActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstance)  {
		super.onCreate(savedInstance);
		
		actionBar.setTitleResource(R.string.terminal_success_screen_title);
		
		setupDynamicContent(R.layout.bill_pay_confirmation_activity, new int[] { R.id.bill_pay_confirmation_fragment });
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
