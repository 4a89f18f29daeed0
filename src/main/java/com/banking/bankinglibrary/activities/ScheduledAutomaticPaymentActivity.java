/*
 * Activity that titles the action bar with the automatic-payment string and lays out the scheduled
 * automatic payment screen with its one fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class ScheduledAutomaticPaymentActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitle(Utils.getResourceString(R.string.automatic_payment_title));
        setupDynamicContent(R.layout.bill_pay_scheduled_automatic_payment, new int[] { R.id.bill_pay_automatic_payments_fragment });
    }
}
