/*
 * Tells ListAdapter how to compare transaction summaries when a new list is submitted.
 */
package selbetor

import androidx.recyclerview.widget.DiffUtil
import com.banking.nydig.network.models.response.CryptoTransactionSummaryModel

object CryptoTransactionDiff {
  val ITEM_CALLBACK: DiffUtil.ItemCallback<CryptoTransactionSummaryModel> =
    object : DiffUtil.ItemCallback<CryptoTransactionSummaryModel>() {
      // Identity uses full equality, so a changed field makes a row count as removed and
      // reinserted. areContentsTheSame, which compares id, runs only for pairs already found
      // equal.
      override fun areItemsTheSame(
        oldItem: CryptoTransactionSummaryModel,
        newItem: CryptoTransactionSummaryModel
      ): Boolean {
        return oldItem == newItem
      }

      override fun areContentsTheSame(
        oldItem: CryptoTransactionSummaryModel,
        newItem: CryptoTransactionSummaryModel
      ): Boolean {
        return oldItem.id == newItem.id
      }
    }
}
