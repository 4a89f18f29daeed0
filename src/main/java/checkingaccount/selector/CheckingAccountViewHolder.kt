/*
 * Holds one account row's views and fills them in bind. A tap anywhere on the row reports the
 * holder's adapter position to the callback given by the adapter.
 */
package checkingaccount.selector

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AccountUtils
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel

internal class CheckingAccountViewHolder(itemView: View, onItemClicked: (Int) -> Unit) :
    RecyclerView.ViewHolder(itemView) {

    private val nameText: AppCompatTextView = itemView.findViewById(R.id.tv_checking_account_name)
    private val numberText: AppCompatTextView = itemView.findViewById(R.id.tv_checking_account_number)
    private val selectedIcon: AppCompatImageView = itemView.findViewById(R.id.img_is_selected)

    private companion object {
        private fun onRowClicked(
            onItemClicked: (Int) -> Unit,
            viewHolder: CheckingAccountViewHolder,
            view: View
        ) {
            // The position is read when the tap happens, not stored at bind time, so it follows
            // the row if the list shifts.
            onItemClicked(viewHolder.adapterPosition)
        }
    }

    init {
        itemView.setOnClickListener {
            onRowClicked(onItemClicked, this, it)
        }
    }

    fun bind(
        checkingAccount: CheckingAccountsModel,
        isSelected: Boolean
    ) {
        nameText.text = checkingAccount.accountName
        numberText.text = AccountUtils.formatAccountLabel(
            checkingAccount.accountName,
            checkingAccount.accountNumber
        )
        // GONE removes the check icon's space for rows that are not the selection.
        selectedIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
    }
}
