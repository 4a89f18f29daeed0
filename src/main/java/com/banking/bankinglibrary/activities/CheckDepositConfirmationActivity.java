/*
 * Shows the success screen after a check deposit. It sets the bar title from a resource and loads
 * the confirmation layout with its single fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class CheckDepositConfirmationActivity extends IFSActivityController
{
    @Override
    public void onCreate (Bundle savedInstance)
    {
        super.onCreate (savedInstance);

        actionBar.setTitleResource (R.string.terminal_success_screen_title);
        //dynamic content
        int ID[] = {R.id.fragment_rdccheckdepositconfirmation};
        setupDynamicContent (R.layout.rdc_checkdepositconfirmation_activity, ID);

    }
}
