/*
 * Shows a bottom sheet that lists checking accounts and reports the one the user taps. newInstance
 * builds the adapter with the accounts, the current selection and a click callback, then stores
 * the listener. onCreateView inflates the layout, attaches that adapter to the list and colors the
 * header. A tap runs the callback, which passes the account to the listener and then closes the
 * sheet.
 */
package com.banking.nydig.flow.checkingaccountselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.branding.theme.ThemeColors

/**
 * Fields are set only by newInstance. An instance the framework re-creates (after a rotation or a
 * process restore) has lost them, so it closes in onCreate and the screen beneath stays in use.
 */
class CheckingAccountSelectorBottomSheetDialog : BottomSheetDialogFragment() {
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: CheckingAccountRecyclerViewAdapter
    private lateinit var listener: CheckingAccountSelectionListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.checking_account_selector_bottom_sheet_dialog, container, false)

        recycler = view.findViewById(R.id.checking_accounts_recycler_view)
        // The adapter comes from newInstance, and reading this lateinit field before it is set
        // throws UninitializedPropertyAccessException.
        recycler.adapter = adapter
        // Draws a divider between the rows of the vertical list, using the host activity as
        // context.
        recycler.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))

        val dialogHeader: TextView = view.findViewById(R.id.dialog_header)
        // The header colors are read from ThemeColors each time the view is created.
        dialogHeader.setBackgroundColor(ThemeColors.backgroundColor())
        dialogHeader.setTextColor(ThemeColors.textColor())

        return view
    }

    companion object {
        fun newInstance(
            accounts: List<CheckingAccountsModel>,
            selectedAccount: CheckingAccountsModel?,
            selectionListener: CheckingAccountSelectionListener
        ): CheckingAccountSelectorBottomSheetDialog {
            val checkingAccountSelectorBottomSheetDialog = CheckingAccountSelectorBottomSheetDialog()
            // The callback reads listener only when a row is clicked, so it still works although
            // listener is assigned after the adapter.
            checkingAccountSelectorBottomSheetDialog.adapter = CheckingAccountRecyclerViewAdapter(
                accounts, selectedAccount
            ) { item ->
                checkingAccountSelectorBottomSheetDialog.listener.onAccountSelected(item)
                // The sheet closes only after the listener has received the chosen account.
                checkingAccountSelectorBottomSheetDialog.dismiss()
            }
            checkingAccountSelectorBottomSheetDialog.listener = selectionListener
            return checkingAccountSelectorBottomSheetDialog
        }
    }

    interface CheckingAccountSelectionListener {
        fun onAccountSelected(selectedAccount: CheckingAccountsModel)
    }
}
