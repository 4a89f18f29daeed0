package com.banking.bankinglibrary.adapters

import account.AccountInfo
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAccountDetails
import com.banking.bankinglibrary.utils.RDCWrapper
import com.banking.bankinglibrary.utils.Utils
import com.alvetec.rdcframework.views.RdcSchema

/**
 * Rows are looked up by position in the session's RDC account list, not in listAccounts, so both
 * lists must be in the same order.
 */
class RDCAccountPickerAdapter(context: Context, listAccounts: ArrayList<AccountInfo>) : ArrayAdapter<AccountInfo>(context, 0, listAccounts) {
    private val rdcAccountsList: List<RDCAccountDetails>

    init {
        // With no remote deposits in the session the list is empty and every row stays unfilled.
        val depositsDataContainer = SessionState.getInstance().remoteDeposits
        // Holds the RDC accounts list
        this.rdcAccountsList = depositsDataContainer?.accounts ?: ArrayList()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The helper always returns the reused or inflated view, so the non-null assertion holds.
        return accountDropdown(position, convertView, parent)!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return accountView(position, convertView, parent)!!
    }

    private fun accountDropdown(position: Int, convertView: View?, parent: ViewGroup): View? {
        var v = convertView
        // Check if an existing view is being reused, otherwise inflate the view
        if (v == null) {
            v = LayoutInflater.from(context)
                    .inflate(R.layout.spinner_dropdown_account_picker, parent, false)
        }
        // Lookup view for data population
        if (v != null) {
            // Any lookup or formatting failure is only logged, and the row is returned partly
            // filled.
            try {
                val tvDisplayName = v.findViewById<TextView>(R.id.textLabel)
                val maskedAccountNumber = v.findViewById<TextView>(R.id.maskedAccNo)
                val availableBalance = v.findViewById<TextView>(R.id.valueLabel)
                val availableBalanceLabel = v.findViewById<TextView>(R.id.valueSubtitle)

                // Find the object at a position
                val rdcAccountDetails = rdcAccountsList.getOrNull(position)
                // A position past the end of the RDC list leaves the recycled row showing its
                // previous values.
                if (rdcAccountDetails != null) {

                    // Populate the data into the template view using the account details
                    tvDisplayName.text = rdcAccountDetails.name
                    maskedAccountNumber.text = Utils.maskAccountNumber(rdcAccountDetails.number)
                    availableBalance.text = RdcSchema.getInstance().getCurrencyFormatter().format(rdcAccountDetails.balance)
                    availableBalanceLabel.text = context.getString(R.string.rdc_available_balance)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        // Return the completed view to render on screen
        return v
    }

    private fun accountView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var v = convertView
        // Check if an existing view is being reused, otherwise inflate the view
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.rdc_selected_account_view, parent, false)
        }
        if (v != null) {
            val tvDisplayName = v.findViewById<TextView>(R.id.labelDepositAccount)
            // The colour is reset on every bind because a recycled view may have been styled
            // elsewhere.
            tvDisplayName.setTextColor(Color.BLACK)
            val rdcAccountDetails = rdcAccountsList.getOrNull(position)
            if (rdcAccountDetails != null) {
                tvDisplayName.text = rdcAccountDetails.name
                // Drawing the closed spinner's view for its selected item (the spinner's adapter
                // wraps this one one position off) records that account; other rows are ignored.
                if ((parent as? AdapterView<*>)?.selectedItem === getItem(position)) {
                    RDCWrapper.setSelectedAccount(rdcAccountDetails)
                }
            }
        }
        // Return the completed view to render on screen
        return v
    }
}
