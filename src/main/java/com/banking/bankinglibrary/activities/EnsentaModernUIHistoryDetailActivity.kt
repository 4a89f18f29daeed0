/*
 * Shows one check-history entry. onCreate sets the detail title, hands the layout and its one
 * fragment container id to setupDynamicContent, then turns on the header back arrow.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController

class EnsentaModernUIHistoryDetailActivity : IFSActivityController() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	
		//set Activity default title
		activityUiHelper.setTitle(R.string.Title_Check_History_Detail)
		setupDynamicContent(R.layout.ensenta_modern_ui_check_history_detail_activity,
			intArrayOf(R.id.ensenta_check_history_detail_fragment))
	
		//set Back Arrow button
		activityUiHelper.setBackEnabled(true)
	}
}
