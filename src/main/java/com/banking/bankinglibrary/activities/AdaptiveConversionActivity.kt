package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * The screen a legacy user is sent to when the FI runs the account conversion flow; it hosts
 * AdaptiveConversionFragment.
 */
class AdaptiveConversionActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDynamicContent(
            R.layout.adaptive_conversion_activity,
            intArrayOf(R.id.fragment_adaptive_conversion)
        )
    }
}
