/*
 * Shows a payee's bill-pay history. It sets the bar title, enables up navigation and shows the up
 * item, then loads the history layout and passes its single fragment container id inline.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayPayeeHistoryActivity extends IFSActivityController {
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        actionBar.setTitleResource(R.string.bill_pay_payee_history_title);
        actionBar.setHomeAsUpEnabled(true);
        actionBar.setUpItemVisibility(View.VISIBLE);

        //dynamic content
        setupDynamicContent(R.layout.bill_pay_payee_history_activity, new int[]{R.id.fragment_payee_history});
    }

}
