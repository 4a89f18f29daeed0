/*
 * Inflates and fills the transaction detail screen from a TransactionDetailItem, switching between
 * a plain detail view and a post-trade confirmation. Labels and header text come from string
 * resources or from CryptoState's trade widget configs, chosen by the transaction side. bindDetail
 * fills the card, and bindActions wires the buttons to the TransactionViewObserver and applies
 * links to the disclosure. showError and setLoadingVisible switch which sections are visible, and
 * every method writes into the single binding inflated at construction.
 */
package app.trade.detail

import android.view.LayoutInflater
import android.view.View
import app.branding.theme.ButtonDrawableFactory
import app.crypto.CryptoState
import databinding.ToolbarBinding
import app.databinding.TransactionDetailBinding
import app.message.IconMessageModel
import links.ActionHandler
import links.TextLinkHelper
import app.util.CurrencyFormatter
import app.util.FeeFormatter
import callback.TransactionViewObserver
import com.banking.bankinglibrary.utils.AmountFormatter
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.R
import com.banking.nydig.flow.transactiondetail.TransactionDetailItem
import com.banking.nydig.network.models.response.CryptoTransactionSide
import java.time.format.DateTimeFormatter

class TransactionDetailPresenter(val listener: ActionHandler, val controllerViewObserver: TransactionViewObserver, layoutInflater: LayoutInflater)
{
	/**
	 * Inflated once per presenter, and every method below writes into this same view tree.
	 */
	var binding = TransactionDetailBinding.inflate(layoutInflater)

	fun getRootView(): View
	{
		return binding.root
	}

	fun getToolbarLayout(): ToolbarBinding
	{
		return binding.toolbarLayout
	}

	/**
	 * Non-confirmations get the generic title. A BUY confirmation uses the configured buy text and
	 * a SELL confirmation the sell text. Any other side falls back to the generic title, and a
	 * missing config text gives an empty header.
	 */
	fun getHeaderText(detail: TransactionDetailItem): String
	{
		if (!detail.isConfirmation)
		{
			return Utils.getStringForId(R.string.transaction_details)
		}

		if (detail.side == CryptoTransactionSide.BUY)
		{
			return CryptoState.instance.tradeWidgetConfigs.buyConfirmationText ?: ""
		}
		if (detail.side != CryptoTransactionSide.SELL)
		{
			return Utils.getStringForId(R.string.transaction_details)
		}

		return CryptoState.instance.tradeWidgetConfigs.sellConfirmationText ?: ""
	}

	/**
	 * Gives the label beside the trade amount, and an empty string for sides other than BUY and
	 * SELL.
	 */
	private fun getSideLabel(cryptoTransactionSide: CryptoTransactionSide): String
	{
		return when (cryptoTransactionSide)
		{
			CryptoTransactionSide.BUY -> Utils.getStringForId(R.string.transaction_bitcoin_purchase)
			CryptoTransactionSide.SELL -> Utils.getStringForId(R.string.transaction_bitcoin_sale)
			else -> ""
		}
	}

	/**
	 * Gives the label for the proceeds row, and an empty string for sides other than BUY and SELL.
	 */
	private fun getProceedsLabel(cryptoTransactionSide: CryptoTransactionSide): String
	{
		return when (cryptoTransactionSide)
		{
			CryptoTransactionSide.BUY -> Utils.getStringForId(R.string.transaction_purchase_cost)
			CryptoTransactionSide.SELL -> Utils.getStringForId(R.string.transaction_sale_proceeds)
			else -> ""
		}
	}

	/**
	 * isVoid only controls the void badge, while confirmation mode comes from the item itself.
	 * Each call overwrites every field it sets, so it can be re-run with a new item.
	 */
	fun bindDetail(detail: TransactionDetailItem, isVoid: Boolean)
	{
		// A confirmation screen offers no back navigation
		if (detail.isConfirmation)
		{
			binding.toolbarLayout.toolbar.setNavigationIcon(null)
		}

		binding.confirmationHeader.visibility = if (detail.isConfirmation) View.VISIBLE else View.GONE

		binding.tvHeader.text = getHeaderText(detail)

		// Null or empty parts are dropped so the joined text has no blank lines. For example, a
		// name and contact with no address give two lines.
		val recipient = listOf(detail.recipientName, detail.address?.asMultilineString(false), detail.recipientContact)
				.filter { it.isNullOrEmpty().not() }
		binding.detailsCard.tvRecipient.text = recipient.joinToString(System.lineSeparator())
		binding.detailsCard.tvBitcoinAmountLabel.text = Utils.getStringForId(R.string.transaction_bitcoin_amount)
		binding.detailsCard.tvBitcoinAmount.text = CurrencyFormatter.formatBtc(detail.btcAmount)
		binding.detailsCard.tvProceedsLabel.text = getProceedsLabel(detail.side)
		binding.detailsCard.tvSideLabel.text = getSideLabel(detail.side)
		binding.detailsCard.tvSideAmount.text = CurrencyFormatter.formatCurrency(detail.tradeAmount.toString())
		// Combines the formatted fee amount and the rounded fee percent through the
		// transaction_fee_format resource.
		binding.detailsCard.tvFee.text = Utils.getFormattedString(R.string.transaction_fee_format, CurrencyFormatter.formatCurrency(detail.fee.toString()), FeeFormatter.round(detail.feePercent).toString())
		// Shows the date, a comma, then the time on the next line. The time pattern prints a
		// literal ET after the time and does not convert the zone of dateTime.
		binding.detailsCard.tvDate.text = DATE_FORMATTER.format(detail.dateTime)
				.plus(",")
				.plus(System.lineSeparator())
				.plus(TIME_FORMATTER.format(detail.dateTime))
		binding.detailsCard.tvTransactionId.text = detail.transactionId
		binding.detailsCard.tvRate.text = Utils.getFormattedString(R.string.transaction_rate_format, AmountFormatter.formatCurrency(detail.rate.toString()))
		binding.detailsCard.tvSymbol.text = detail.symbol.uppercase()
		// Only SELL is labelled net proceeds, and every other side, BUY included, is labelled
		// total cost.
		binding.detailsCard.tvTotalLabel.text = if (detail.side == CryptoTransactionSide.SELL) Utils.getStringForId(R.string.transaction_net_proceeds) else Utils.getStringForId(R.string.transaction_total_cost)
		binding.detailsCard.tvTotal.text = CurrencyFormatter.formatCurrency(detail.total.toString())

		// The follow-up buttons appear only on a confirmation.
		binding.btnGoToAccounts.visibility = if (detail.isConfirmation) View.VISIBLE else View.GONE
		binding.btnTradeMore.visibility = if (detail.isConfirmation) View.VISIBLE else View.GONE

		binding.detailsCard.voidBadge.visibility = if (isVoid) View.VISIBLE else View.GONE
	}

	/**
	 * Shows a yellow alert with the message and hides the header, details card and both buttons.
	 * bindDetail later resets the header and buttons, but it never sets the card root visibility.
	 */
	fun showError(errorMessage: String)
	{
		binding.alertMessageView.visibility = View.VISIBLE
		binding.alertMessageView.bindIconMessage(IconMessageModel(R.drawable.ic_alert_yellow, errorMessage, R.color.alert_icon_message_view_background))
		binding.alertMessageView.setVerticalDividerColor(R.color.alert_color)

		binding.confirmationHeader.visibility = View.GONE
		binding.detailsCard.root.visibility = View.GONE
		binding.btnGoToAccounts.visibility = View.GONE
		binding.btnTradeMore.visibility = View.GONE
	}

	/**
	 * Button texts and the disclaimer fall back to empty when the config lacks them. Trade more
	 * asks the observer to close, while go to accounts asks it to exit.
	 */
	fun bindActions()
	{
		binding.btnTradeMore.setStyleProvider(ButtonDrawableFactory)
		binding.btnGoToAccounts.setStyleProvider(ButtonDrawableFactory)

		binding.btnTradeMore.text = CryptoState.instance.tradeWidgetConfigs.tradeMoreBitcoinButtonText ?: ""
		binding.btnTradeMore.setOnClickListener { controllerViewObserver.onCloseRequested() }

		binding.btnGoToAccounts.text = CryptoState.instance.tradeWidgetConfigs.goToAccountsButtonText ?: ""
		binding.btnGoToAccounts.setOnClickListener { controllerViewObserver.onExitRequested() }

		binding.tvDisclosure.text = CryptoState.instance.tradeWidgetConfigs.receiptDisclaimer ?: ""
		// Runs after the disclaimer text is assigned, so the links are applied to that text.
		TextLinkHelper.applyLinks(binding.tvDisclosure, listener)
	}

	/**
	 * The progress bar and the content container are always opposite: one VISIBLE, the other GONE.
	 */
	fun setLoadingVisible(show: Boolean)
	{
		if (show)
		{
			binding.progressBar.visibility = View.VISIBLE
			binding.contentContainer.visibility = View.GONE
		}
		else
		{
			binding.progressBar.visibility = View.GONE
			binding.contentContainer.visibility = View.VISIBLE
		}
	}

	companion object
	{
		// Both formatters use the supported locale for month and AM/PM names, and they are built
		// once and shared by every presenter.
		private val DATE_FORMATTER = DateTimeFormatter.ofPattern("MMM dd, yyyy", Utils.getSupportedLocale())
		private val TIME_FORMATTER = DateTimeFormatter.ofPattern("h:mm a 'ET'", Utils.getSupportedLocale())
	}
}
