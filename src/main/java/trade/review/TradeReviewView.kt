/*
 * Drives the trade review screen through a view binding. bindPendingTransaction fills in a quote's
 * price, fee and totals, starts the timer text and sets the progress bar's maximum to the quote's
 * time to live; updateCountdown then moves the text and bar each tick. showQuoteExpired swaps the
 * confirm button for the refresh button, and bindPendingTransaction swaps them back when a new
 * quote arrives. configureButtons wires both buttons to the controller. setTransactionSide must
 * run before showAmountExceedsBalance, which reads the side it stores.
 */
package trade.review

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.branding.theme.ButtonDrawableFactory
import app.crypto.CryptoState
import app.util.CurrencyFormatter
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import androidx.core.content.ContextCompat as ColorResolver
import controller.TradeReviewController
import links.ActionHandler
import links.TextLinkHelper
import databinding.ToolbarBinding
import viewbinding.TradeReviewBinding

class TradeReviewView(
    private val context: Context,
    private val listener: ActionHandler,
    private val controllerViewObserver: TradeReviewController,
    layoutInflater: LayoutInflater
) {
    private val binding: TradeReviewBinding = TradeReviewBinding.inflate(layoutInflater)
    /**
     * Reads CryptoState.tradeWidgetConfigs once, on first use; headings and button texts set later
     * still use that first value.
     */
    private val tradingWidget: TradingWidgetModel by lazy { loadTradingWidgetModel() }
    private lateinit var transactionSide: CryptoTransactionSide

    fun getView(): View {
        return binding.getRoot()
    }

    fun getToolbarLayout(): ToolbarBinding {
        return binding.toolbarLayout
    }

    /**
     * The seconds count runs against the maximum set by bindPendingTransaction: with a time to
     * live of 30 and 12 seconds left, the bar shows 12 of 30.
     */
    fun updateCountdown(seconds: Long) {
        binding.quoteTimerText.setText(
                Utils.getFormattedString(
                        R.string.review_trade_this_quote_is_valid,
                        CryptoState.tradeWidgetConfigs.quoteProgressBarARIALabelText,
                        seconds.toString()
                )
        )
        binding.quoteProgressBar.setProgress(seconds.toInt())
    }

    fun showQuoteExpired() {
        binding.quoteTimerText.setText(Utils.getResourceString(R.string.review_trade_expired_quote))
        // The confirm button is disabled as well as hidden, so it cannot be used on an expired
        // quote.
        binding.confirmButton.disable()

        binding.confirmButton.setVisibility(View.GONE)
        binding.refreshButton.enable()
        binding.refreshButton.setVisibility(View.VISIBLE)
        binding.quoteProgressBar.setBackgroundColor(
                ColorResolver.getColor(context, R.color.alert_color)
        )
    }

    fun setTransactionSide(transactionSide: CryptoTransactionSide) {
        this.transactionSide = transactionSide
        // Any other side leaves the title and labels as they were.
        when (transactionSide) {
            CryptoTransactionSide.BUY -> {
                binding.toolbarLayout.toolbarTitle.setText(tradingWidget.buyBitcoinPanelHeadingText ?: "")
                binding.amountLabel.setText(Utils.getResourceString(R.string.review_trade_amount))
                binding.totalLabel.setText(Utils.getResourceString(R.string.review_trade_total))
            }

            CryptoTransactionSide.SELL -> {
                binding.toolbarLayout.toolbarTitle.setText(tradingWidget.sellBitcoinPanelHeadingText ?: "")
                binding.amountLabel.setText(Utils.getResourceString(R.string.review_trade_sell_amount))
                binding.totalLabel.setText(Utils.getResourceString(R.string.transaction_net_proceeds))
            }

            else -> {
            }
        }
    }

    fun configureButtons() {
        binding.confirmButton.setStyleProvider(ButtonDrawableFactory)
        binding.refreshButton.setStyleProvider(ButtonDrawableFactory)

        binding.confirmButton.text = Utils.getResourceString(R.string.review_confirmation_button_text)

        // Null config texts become empty strings, so setText never receives null.
        binding.refreshButton.text = tradingWidget.priceRefreshBtnARIALabel ?: ""

        binding.disclosure.setText(tradingWidget.balanceDisclaimer ?: "")
        // The disclaimer text is set first, so the link helper works on the final text.
        TextLinkHelper.applyLinks(
                textView = binding.disclosure,
                handler = listener
        )

        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
        binding.refreshButton.setOnClickListener { onRefreshClick(it) }
    }

    fun showAmountExceedsBalance(show: Boolean) {
        binding.amountExceedsBalanceError.setText(CryptoState.tradeWidgetConfigs.amountExceedsBalanceErrorText ?: "")
        // Only a buy can show the error; a sell keeps it hidden even when show is true. INVISIBLE,
        // unlike GONE, keeps the view's space, so the layout does not shift.
        binding.amountExceedsBalanceError.setVisibility(
            if (show && transactionSide === CryptoTransactionSide.BUY) View.VISIBLE else View.INVISIBLE
        )
    }

    fun showWarning(show: Boolean) {
        if (show) {
            binding.warningView.setVisibility(View.VISIBLE)
        } else {
            binding.warningView.setVisibility(View.GONE)
        }
    }

    /**
     * checkingAccount is shown exactly as given, with no formatting here.
     */
    fun bindPendingTransaction(transactionPending: CryptoTransactionPendingModel, checkingAccount: String) {
        // Resets the bar color that showQuoteExpired set to the alert color.
        binding.quoteProgressBar.setBackgroundColor(
                ColorResolver.getColor(context, R.color.indicator_bar_background)
        )

        binding.quantityValue.setText(CurrencyFormatter.formatBtc(transactionPending.quantity))

        binding.checkingAccountValue.setText(checkingAccount)
        binding.priceHeading.setText(CryptoState.tradeWidgetConfigs.priceHeadingText ?: "")
        binding.priceValue.setText(CurrencyFormatter.formatCurrency(transactionPending.price.toString()))
        binding.totalBeforeFeeValue.setText(
                CurrencyFormatter.formatCurrency(transactionPending.getTotalBeforeFee().toString())
        )
        binding.feeValue.setText(CurrencyFormatter.formatCurrency(transactionPending.receipt.fee.toString()))
        binding.totalAfterFeeValue.setText(
                CurrencyFormatter.formatCurrency(transactionPending.getTotalAfterFee().toString())
        )

        binding.quoteTimerText.setText(
                Utils.getFormattedString(
                        R.string.review_trade_this_quote_is_valid,
                        CryptoState.tradeWidgetConfigs.quoteProgressBarARIALabelText,
                        transactionPending.timeToLive.toString()
                )
        )
        // timeToLive is both the starting count in the text and the bar's maximum.
        binding.quoteProgressBar.setMax(transactionPending.timeToLive)

        binding.confirmButton.enable()

        binding.confirmButton.setVisibility(View.VISIBLE)
        binding.refreshButton.disable()
        binding.refreshButton.setVisibility(View.GONE)
    }

    private fun loadTradingWidgetModel(): TradingWidgetModel {
        return CryptoState.tradeWidgetConfigs
    }

    private fun onConfirmClick(v: View?) {
        // Both click handlers ignore the clicked view and only forward to the controller.
        controllerViewObserver.submitTransaction()
    }

    private fun onRefreshClick(v: View?) {
        controllerViewObserver.onRetry()
    }
}
