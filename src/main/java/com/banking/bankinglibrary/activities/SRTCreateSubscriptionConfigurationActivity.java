/*
 * Hosts the fragment that configures a subscription's frequency. The frequency label becomes the
 * title when it is non-empty, and the header is shown unless auto enroll is enabled.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class SRTCreateSubscriptionConfigurationActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.srt_create_subscription_configuration_activity_layout,
                new int[]{R.id.srt_create_subscription_configuration_fragment});
        // The title is applied only when the resource resolves to non-empty text; otherwise the
        // action bar keeps its existing title.
        String title = Utils.getResourceString(R.string.srt_frequency_label);

        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }

        actionBar.setNavVisible(true);

        // With auto enroll enabled, the header is made invisible but still takes up its layout
        // space; otherwise it is visible.
        if (Utils.isAutoEnrollEnabled()) {
            setHeaderVisibility(View.INVISIBLE);
        } else {
            setHeaderVisibility(View.VISIBLE);
        }
    }
}
