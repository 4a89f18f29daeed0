/*
 * Shows crypto transaction summaries in a RecyclerView list. ListAdapter applies list changes
 * using CryptoTransactionDiff, and each row is bound through CryptoTransactionViewHolder. An
 * optional factory builds one click listener per item.
 */
package selbetor

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.banking.nydig.network.models.response.CryptoTransactionSummaryModel

class CryptoTransactionAdapter(
  private val clickListenerBuilder: ClickListenerFactory?
) : ListAdapter<CryptoTransactionSummaryModel, CryptoTransactionViewHolder>(
  CryptoTransactionDiff.ITEM_CALLBACK
) {

  interface ClickListenerFactory {
    fun createClickListener(item: CryptoTransactionSummaryModel): View.OnClickListener
  }

  override fun getItemCount() = currentList.count()

  override fun onBindViewHolder(holder: CryptoTransactionViewHolder, position: Int) {
    val item = currentList[position]
    holder.bind(item)

    // With no factory, rows get no click listener; otherwise each bind replaces the listener with
    // one tied to the current item.
    clickListenerBuilder?.let { listenerBuilder ->
      holder.binding.root.setOnClickListener(listenerBuilder.createClickListener(item))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    CryptoTransactionViewHolder.from(parent)
}
