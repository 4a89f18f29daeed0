/*
 * Shows the e-bill management screen. It sets the bar title from a resolved string rather than a
 * resource id, then loads the management layout with its one fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayManageEBillActivity extends IFSActivityController
{
    @Override
    public void onCreate (Bundle savedInstance)
    {
        super.onCreate (savedInstance);

        actionBar.setTitle (Utils.getResourceString (R.string.bill_pay_ebill_title));
        //dynamic content
        int ID[] = {R.id.bill_pay_manage_ebill_fragment};
        setupDynamicContent (R.layout.bill_pay_manage_ebill, ID);
    }
}
