/*
 * Hosts the fragment that configures when a subscription ends. The ends label becomes the title
 * when it is non-empty, and the header is always visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class SRTCreateSubscriptionEndsConfigurationActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.srt_create_subscription_ends_configuration_activity_layout,
                new int[]{R.id.srt_create_subscription_ends_configuration_fragment});
        String title = Utils.getResourceString(R.string.srt_ends_label);

        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }

        actionBar.setNavVisible(true);
        // Unlike the frequency screen, the header is shown whether or not auto enroll is enabled.
        setHeaderVisibility(View.VISIBLE);
    }
}
