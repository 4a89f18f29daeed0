/*
 * Binds one crypto transaction summary into a list row: amount, Eastern-time date, BTC quantity, a
 * bought or sold label and a status line. bind writes every view on each call, including clearing
 * or hiding the ones that do not apply, because a recycled row still holds the previous item's
 * values. Colors and the status typeface come from applyStyle, which runs for every non-null item
 * with the error flag set only for void transactions.
 */
package selbetor

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CryptoTransactionSide
import com.banking.nydig.network.models.response.CryptoTransactionSummaryModel
import androidx.core.content.ContextCompat as ColorResolver
import databinding.ItemCryptoTransactionBinding
import app.util.CurrencyFormatter
import java.time.format.DateTimeFormatter

class CryptoTransactionViewHolder(
  val binding: ItemCryptoTransactionBinding
) : RecyclerView.ViewHolder(binding.root) {

  companion object {
    fun from(parent: ViewGroup): CryptoTransactionViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      val binding = ItemCryptoTransactionBinding.inflate(inflater, parent, false)
      return CryptoTransactionViewHolder(binding)
    }

    /**
     * Shared by all holders. It gives an abbreviated month, two-digit day, year, 12-hour time with
     * its marker and a literal ET suffix, in the locale from Utils.
     */
    private val dateFormatter =
      DateTimeFormatter.ofPattern("MMM dd, yyyy h:mm a 'ET'", Utils.getSupportedLocale())
  }

  @SuppressLint("SetTextI18n")
  fun bind(item: CryptoTransactionSummaryModel?) {

    // A null item hides the row. The other path sets visibility back on because the holder may
    // have been hidden for an earlier item.
    if (item == null) {
      binding.root.isVisible = false
      return
    } else {
      binding.root.isVisible = true
    }

    binding.transactionAmount.text = CurrencyFormatter.formatCurrency(
      item.amount.toString()
    )

    // The creation time is converted to the New York zone so it agrees with the ET suffix the
    // formatter appends.
    binding.transactionDate.text = dateFormatter.format(item.getCreatedDate("America/New_York"))

    binding.transactionQuantity.text = CurrencyFormatter.formatBtc(item.quantity)

    // Transaction summary
    when (item.parsedSide) {
      CryptoTransactionSide.BUY -> {
        binding.transactionSummary.setText(R.string.transaction_bought)
      }
      CryptoTransactionSide.SELL -> {
        binding.transactionSummary.setText(R.string.transaction_sold)
      }
      else -> {
        binding.transactionSummary.text = null
      }
    }

    // Void is checked first, so an item that is both void and pending shows as void.
    if (item.isVoid()) {
      // Void transactions show the void status in the error style
      binding.transactionStatus.setText(R.string.transaction_void)
      binding.transactionStatus.isVisible = true
      applyStyle(binding, true)
    } else if (item.isPending()) {
      // Pending transactions show the pending status in the normal style
      binding.transactionStatus.setText(R.string.transaction_pending)
      binding.transactionStatus.isVisible = true
      applyStyle(binding, false)
    } else {
      // Completed transactions hide the status and use the normal style
      binding.transactionStatus.text = null
      binding.transactionStatus.isVisible = false
      applyStyle(binding, false)
    }
  }

  @ColorInt
  private fun getColor(@ColorRes resId: Int) =
    ColorResolver.getColor(binding.root.context, resId)

  private fun applyStyle(
    binding: ItemCryptoTransactionBinding,
    error: Boolean
  ) {
    // In error style, every text view takes the void color and the status becomes bold italic.
    // Otherwise the summary and amount take the header color, the rest take the body color, and
    // the status is italic.
    val secondarySlotTextStyle =
      if (error) {
        Typeface.BOLD_ITALIC
      } else {
        Typeface.ITALIC
      }

    @ColorInt
    val summaryColor =
      if (error) {
        getColor(R.color.crypto_transaction_void)
      } else {
        getColor(R.color.crypto_transaction_header_normal)
      }

    @ColorInt
    val mainSlotColor =
      if (error) {
        getColor(R.color.crypto_transaction_void)
      } else {
        getColor(R.color.crypto_transaction_body_normal)
      }

    binding.transactionSummary.setTextColor(summaryColor)

    binding.transactionAmount.setTextColor(summaryColor)

    binding.transactionDate.setTextColor(mainSlotColor)

    binding.transactionQuantity.setTextColor(mainSlotColor)

    binding.transactionStatus.setTextColor(mainSlotColor)

    // The current typeface is kept as the base and only its style changes, even while the status
    // is hidden.
    binding.transactionStatus.setTypeface(
      binding.transactionStatus.typeface,
      secondarySlotTextStyle
    )
  }
}
