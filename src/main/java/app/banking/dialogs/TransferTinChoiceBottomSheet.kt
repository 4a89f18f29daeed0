/*
 * Shows a bottom sheet listing the session's active TIN accounts, so the user can choose the
 * account for the from or the to side of a transfer. The role value decides the title, and it is
 * also passed to the list adapter. Setup runs in this order: newInstance or configure stores the
 * role and both callbacks, onCreateView creates the RecyclerView, and onViewCreated attaches the
 * adapter and fully expands the sheet. Choosing a TIN is recorded as pending before it is
 * forwarded. The next setupAdapter call then expands that TIN once.
 */
package app.banking.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.session.SessionState
import app.transfer.item.AccountRoleCallback
import app.transfer.item.TinAccountCallback
import app.transfer.item.TransferTinAccountAdapter

class TransferTinChoiceBottomSheet: BottomSheetDialogFragment() {

    /**
     * Delegate for when a TIN account is selected.
     */
    private lateinit var tinListenerDelegate: TinAccountCallback

    /**
     * Delegate for when a from/to account is selected.
     */
    private lateinit var acctListenerDelegate: AccountRoleCallback

    /**
     * Role of the tin/account sheet (100 is the from-account role).
     */
    private var acctRole = 100

    /**
     * RecyclerView listing the TIN accounts
     */
    private lateinit var recycler: RecyclerView

    /**
     * Recycler view adapter
     */
    private lateinit var adapter: TransferTinAccountAdapter

    /**
     * Is modern UI enabled?
     */
    private val isModernUi = Utils.isModernUiFeatureEnabled("Transfers")


    /**
     * Set state for the bottom sheet
     */
    fun configure(tinDelegate: TinAccountCallback, acctDelegate: AccountRoleCallback, acctRole: Int) {
        // These writes overwrite the values from newInstance. They must happen before
        // onViewCreated, because setupAdapter reads acctListenerDelegate.
        this.tinListenerDelegate = tinDelegate
        this.acctListenerDelegate = acctDelegate
        this.acctRole =  acctRole
    }

    /**
     * Initialize the adapter
     */
    fun setupAdapter() {
        // The list is read from session state on every setupAdapter call, so each rebuild reflects
        // the current session.
        val tinAccounts = SessionState.getInstance().tinAccounts.activeTINAccountsForSRT

        // TIN selections go through wrapTINSelected, which records the pending TIN first. Account
        // selections go straight to the caller's delegate.
        adapter = TransferTinAccountAdapter(
                tinAccounts, false, acctRole,
                tinSelectionDelegate = ::wrapTINSelected, accountSelectionDelegate = acctListenerDelegate)
        recycler.adapter = adapter

        // Set the pending account
        pendingTinAccount?.let {
            // The pending TIN is consumed once: it is expanded in this adapter and then cleared,
            // so later rebuilds do not expand it again.
            adapter.expandMatchingTin(it)
            pendingTinAccount = null
        }
    }

    /**
     * Keep track of a "pending" tin account - applied when the adapter is set up
     */
    private var pendingTinAccount: TINAccount? = null

    /**
     * Select a TIN account
     */
    private fun wrapTINSelected(tin: TINAccount) {
        // Save the tin account
        pendingTinAccount = tin
        // The TIN is stored as pending before the caller is notified. If the caller's handling
        // leads to another setupAdapter call, the new adapter expands this TIN.
        tinListenerDelegate.onTinAccountSelected(tin)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val contentView = if (isModernUi)
            inflater.inflate(R.layout.tin_choice_bottom_sheet_modern_ui, container, false)
        else inflater.inflate(R.layout.tin_choice_bottom_sheet_dialog, container, false)

        // Recycler view
        recycler = contentView.findViewById(R.id.tin_choice_recycler_view)
        // The list scrolls vertically, and the Activity serves as the layout manager's context.
        val recyclerLayoutManager = LinearLayoutManager(activity)
        recyclerLayoutManager.orientation = RecyclerView.VERTICAL
        recycler.layoutManager = recyclerLayoutManager

        // Styling
        if (isModernUi) {
            val brandingTheme = MUIBrandingManager.getBrandTheme(MUIBrandingManager.PreferredTheme.LIGHT)

            // The header view also serves as the title view below. In modern UI it gets the light
            // theme's primary text colour and the heading typeface at weight 700.
            val dialogHeader = contentView.findViewById<View>(R.id.tin_choice_dialog_header) as TextView
            dialogHeader.setTextColor(brandingTheme.textPalette.primary)
            dialogHeader.typeface = brandingTheme.headingFontFamily.getTypeface(700)
        }

        // Title
        val titleText = contentView.findViewById<TextView>(R.id.tin_choice_dialog_header)
        // Role 100 picks the from-account title, and any other value picks the to-account title.
        // For example, role 100 shows select_from_account in modern UI and
        // transfer_sheet_title_from otherwise.
        if (isModernUi) {
            titleText?.setText(if (acctRole == 100)
                R.string.select_from_account else R.string.select_to_account)
        } else {
            titleText?.setText(if (acctRole == 100)
                R.string.transfer_sheet_title_from else R.string.transfer_sheet_title_to)
        }

        return contentView
    }

    /**
     * The adapter is attached here rather than in onCreateView, because it needs recycler, which
     * onCreateView assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure the sheet
        setupAdapter()

        // Expand the sheet
        val d = dialog
        (d as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    companion object {
        @JvmStatic
        fun newInstance(acctRole: Int,
                        tinDelegate: TinAccountCallback,
                        acctDelegate: AccountRoleCallback) = TransferTinChoiceBottomSheet().apply {
            // Sets the same three fields that configure sets, so either path prepares the sheet
            // before it is shown.
            this.acctRole = acctRole
            tinListenerDelegate = tinDelegate
            acctListenerDelegate = acctDelegate
        }
    }
}
