/*
 * Binds each TIN account to a platform single-choice row. The checked state compares each account
 * with the selected one using equals, so it depends on TINAccount's equality. A null selection
 * leaves every row unchecked. The selection is fixed at construction, so showing a different
 * choice needs a new adapter.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount

/**
 * Lists TIN accounts by location name with the current one checked; a tap reports the row's TIN.
 */
class TinAccountAdapter(
    private val tinAccounts: List<TINAccount>,
    private val selectedAccount: TINAccount?,
    private val onSelected: (TINAccount) -> Unit
) : RecyclerView.Adapter<TinAccountAdapter.TinViewHolder>() {

    class TinViewHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TinViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
        return TinViewHolder(view)
    }

    override fun onBindViewHolder(holder: TinViewHolder, position: Int) {
        val tin = tinAccounts[position]
        holder.textView.text = tin.locationName
        holder.textView.isChecked = tin == selectedAccount
        // The listener is set on each bind, so a recycled row reports the account it now shows.
        holder.textView.setOnClickListener { onSelected(tin) }
    }

    override fun getItemCount(): Int = tinAccounts.size
}
