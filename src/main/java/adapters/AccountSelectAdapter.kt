/*
 * Builds each row in code as a full-width AccountTitleView, wraps its account in AccountDetails
 * for display, and reports taps through the callback. The account list is read as given and is not
 * changed here.
 */
package adapters

import accounts.details.AccountDetails
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.components.AccountTitleView
import com.banking.bankinglibrary.model.datacontainer.common.Account

/**
 * Lists accounts to choose from, one title row each; a tap on a row hands its account to [callback].
 */
class AccountSelectAdapter(
    private val accounts: List<Account>,
    private val callback: (Account) -> Unit
) : RecyclerView.Adapter<AccountSelectAdapter.AccountViewHolder>() {

    class AccountViewHolder(val titleView: AccountTitleView) : RecyclerView.ViewHolder(titleView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val titleView = AccountTitleView(parent.context)
        titleView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return AccountViewHolder(titleView)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = accounts[position]
        holder.titleView.setAccountViewModel(AccountDetails(account))
        // The listener is set again on each bind, so a recycled row reports the account now bound
        // to it rather than the one it showed before.
        holder.titleView.setOnClickListener { callback(account) }
    }

    override fun getItemCount(): Int = accounts.size
}
