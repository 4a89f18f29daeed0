/*
 * Shows the details of one bill payment. It sets the bar title, enables up navigation and makes
 * the up item visible, then loads the details layout with its single fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayPaymentDetailsActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        actionBar.setTitleResource(R.string.bill_pay_payment_details_title);
        actionBar.setHomeAsUpEnabled(true);
        actionBar.setUpItemVisibility(View.VISIBLE);

        //dynamic content
        setupDynamicContent(R.layout.bill_pay_payment_details_activity, new int[]{R.id.fragment_payment_details});
    }

}
