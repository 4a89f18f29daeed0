/*
 * Full-image form of the check-history detail screen. It has the same title and back arrow, but a
 * different layout with one fragment container and a fixed initial orientation.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController

class EnsentaModernUIHistoryDetailFullImageActivity : IFSActivityController() {
	override fun getInitialOrientation(): Int {
		// This fixed value replaces the controller's default initial orientation for this screen.
		return 13
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		activityUiHelper.setTitle(R.string.Title_Check_History_Detail)
		activityUiHelper.setBackEnabled(true)
		setupDynamicContent(
			R.layout.ensenta_modern_ui_history_details_images_detail_activity,
			intArrayOf(R.id.ensenta_modern_ui_check_images_details_fragment)
		)
	}
}
