/*
 * Shows the expedited overnight check payment address screen. After the base setup it loads the
 * address layout with its single fragment container, then sets the bar title from a resource,
 * enables up navigation and makes the header visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class BillPayExpeditedCheckPaymentAddressActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        //dynamic content
        int[] fragmentIds = {R.id.bill_pay_expedited_check_payment_address_fragment};
        setupDynamicContent(R.layout.bill_pay_expedited_check_payment_address_acitivity_layout, fragmentIds);
        actionBar.setTitleResource(R.string.bill_pay_expedited_payments_overnight_check_address_title);
        actionBar.setHomeAsUpEnabled(true);

        setHeaderVisibility(View.VISIBLE);
    }

}
