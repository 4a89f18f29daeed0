/*
 * Activity that shows the transfer detail layout in one fragment container under the
 * success-screen title, and logs the transfer-success page title each time it resumes.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class TransferDetailActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitleResource(R.string.terminal_success_screen_title);
        setupDynamicContent(R.layout.transferdetail_activity, new int[] { R.id.fragment_transferdetail });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sits in onResume rather than onCreate, so coming back to this screen logs the page title
        // again.
        AnalyticsTracker.logPageTitle(IfsAppState.TRANSFER_SUCCESS);
    }
}
