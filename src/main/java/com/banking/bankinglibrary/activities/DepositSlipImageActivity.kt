/*
 * Full-screen host for a deposit slip image. onCreate hides the action bar and loads the display
 * fragment into its container. createIntent packs a history item's account id, slip identifier,
 * formatted date and amount as extras.
 */
package com.banking.bankinglibrary.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem
import com.banking.bankinglibrary.utils.DateTimeUtils
import java.util.Date

class DepositSlipImageActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainLayoutResourceId = R.layout.activity_deposit_slip_image
        actionBar.setVisibility(View.GONE)
        val containers = intArrayOf(R.id.fragment_depositSlipImageDisplayFragment)
        setupDynamicContent(mainLayoutResourceId, containers)
    }

    override fun getInitialOrientation(): Int = 13 // ActivityInfo.SCREEN_ORIENTATION_FULL_USER

    companion object {
        /**
         * A null date yields null, so the DEPOSIT_SLIP_DATE extra is then null as well.
         */
        fun formatDate(date: Date?): String? {
            return if (date != null) DateTimeUtils.formatDateWithPattern(date, "yyyy-MM-dd") else null
        }

        @JvmStatic
        fun createIntent(historyItem: HistoryItem, context: Context): Intent {
            val depositSlipImageIntent = Intent(context, DepositSlipImageActivity::class.java)
            val tranDate = formatDate(historyItem.getParsedTransactionDate())
            depositSlipImageIntent.putExtra("DEPOSIT_ACCOUNT_ID", historyItem.getAccountId())
            depositSlipImageIntent.putExtra("DEPOSIT_SLIP_IDENTIFIER", historyItem.getDepositSlipIdentifier())
            depositSlipImageIntent.putExtra("DEPOSIT_SLIP_DATE", tranDate)
            // The amount is sent in its string form, so the receiving screen must parse it back.
            depositSlipImageIntent.putExtra("DEPOSIT_SLIP_AMOUNT", historyItem.getAmount().toString())
            return depositSlipImageIntent
        }
    }
}
