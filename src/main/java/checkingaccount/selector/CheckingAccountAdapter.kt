/*
 * Feeds a fixed list of checking accounts into a RecyclerView. Each row is bound with a flag that
 * says whether it equals the current selection. A tap comes back from the view holder as a
 * position, and that position is turned back into the account at that index and passed to the
 * supplied callback.
 */
package checkingaccount.selector

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel

internal class CheckingAccountAdapter(
    private val checkingAccounts: List<CheckingAccountsModel>,
    private val currentlySelectedAccount: CheckingAccountsModel?,
    private val onCheckingAccountClicked: (CheckingAccountsModel) -> Unit
) : RecyclerView.Adapter<CheckingAccountViewHolder>() {

    override fun getItemCount(): Int = checkingAccounts.size

    override fun onBindViewHolder(holder: CheckingAccountViewHolder, position: Int) {
        val account = checkingAccounts[position]
        // The check uses equals, so a null current selection marks no row.
        val isSelected = account == currentlySelectedAccount
        holder.bind(account, isSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckingAccountViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_checking_account, parent, false)

        return CheckingAccountViewHolder(v) { itemPosition ->
            onAccountClicked(itemPosition)
        }
    }

    private fun onAccountClicked(itemPosition: Int) {
        val account = checkingAccounts[itemPosition]
        onCheckingAccountClicked(account)
    }
}
