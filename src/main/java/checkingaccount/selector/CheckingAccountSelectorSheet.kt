/*
 * Shows checking accounts in a bottom sheet and reports the one the user taps. newInstance builds
 * the adapter and stores the listener on the new fragment, so both lateinit fields are set before
 * the system calls onCreateView. The adapter's click callback goes through onAdapterSelection to
 * the listener, and then the sheet dismisses itself. Nothing here saves these fields, which is why
 * a re-created sheet closes at once.
 */
package checkingaccount.selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class CheckingAccountSelectorSheet : BottomSheetDialogFragment() {
    private lateinit var listener: Listener
    private lateinit var adapter: CheckingAccountAdapter
    private lateinit var recyclerView: RecyclerView

    public companion object {
        /**
         * A sheet built with its plain constructor has no adapter or listener, and onCreateView
         * would throw when it reads the adapter.
         */
        public fun newInstance(
            checkingAccounts: List<CheckingAccountsModel>,
            currentlySelectedAccount: CheckingAccountsModel?,
            selectionListener: Listener
        ): CheckingAccountSelectorSheet {
            val instance = CheckingAccountSelectorSheet()

            // The click lambda captures instance, so row taps reach this sheet's own listener.
            instance.assignAdapter(
                CheckingAccountAdapter(
                    checkingAccounts,
                    currentlySelectedAccount
                ) { accountModel ->
                    instance.onAdapterSelection(accountModel)
                }
            )
            instance.assignListener(selectionListener)

            return instance
        }
    }

    /**
     * A sheet the system re-creates (after a rotation or a process restore) has lost its adapter and
     * listener, so it closes and the screen beneath stays in use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(
            R.layout.checking_account_selector_bottom_sheet_dialog,
            container,
            false
        )

        recyclerView = v.findViewById(R.id.checking_accounts_recycler_view)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        )

        val dialogHeader = v.findViewById<TextView>(R.id.dialog_header)
        // Header colors come from ThemeResolver when the view is created, not from the layout.
        dialogHeader.setBackgroundColor(ThemeResolver.errorColor)
        dialogHeader.setTextColor(ThemeResolver.getPrimaryButtonColor())
        return v
    }

    private fun assignAdapter(adapter: CheckingAccountAdapter) {
        this.adapter = adapter
    }

    private fun assignListener(listener: Listener) {
        this.listener = listener
    }

    private fun onAdapterSelection(account: CheckingAccountsModel) {
        notifyAccountSelected(account)
    }

    private fun notifyAccountSelected(checkingAccount: CheckingAccountsModel) {
        // The listener hears of the choice before the sheet dismisses, so it runs while the sheet
        // is still showing.
        listener.onAccountSelected(checkingAccount)
        dismiss()
    }

    public interface Listener {
        public fun onAccountSelected(checkingAccount: CheckingAccountsModel)
    }
}
