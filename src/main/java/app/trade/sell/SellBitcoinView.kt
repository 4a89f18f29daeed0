/*
 * Builds and controls the sell-bitcoin entry screen, taking its texts from CryptoState's trade
 * widget configs, which are read on first use. render sets the labels and sends taps on the
 * account row, next and sell-all buttons to the SellActionListener. It also applies disclosure
 * links with the ActionHandler. The enable and visibility setters let the caller update the screen
 * as input and balances change. The amount input, toolbar and balance container are exposed for
 * the caller to observe or configure.
 */
package app.trade.sell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import app.branding.theme.ButtonDrawableFactory
import app.crypto.CryptoState
import app.databinding.SellBitcoinBinding
import databinding.ToolbarBinding
import links.ActionHandler
import actions.SellActionListener
import links.TextLinkHelper
import app.util.AccountUtils
import com.banking.bankinglibrary.utils.AmountFormatter
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.CheckingAccountsModel

class SellBitcoinView(val context: Context, val listener: ActionHandler, val controllerViewObserver: SellActionListener, layoutInflater: LayoutInflater)
{
	var binding = SellBitcoinBinding.inflate(layoutInflater)

	/**
	 * Holds the configs object taken on first access, so a later replacement of CryptoState's
	 * configs is not picked up.
	 */
	private val tradingModel by lazy { loadTradingWidgetModel() }

	val rootView: View
		get() = binding.root

	val toolbarLayout: ToolbarBinding
		get() = binding.toolbarLayout

	val amountInput: EditText
		get() = binding.etAmountInput

	fun hideBalanceError()
	{
		// INVISIBLE keeps the space of the error text reserved
		binding.tvAmountError.visibility = View.INVISIBLE
	}

	fun showCheckingAccount(checkingAccount: CheckingAccountsModel)
	{
		binding.tvAccountName.text = AccountUtils.formatAccountLabel(checkingAccount.accountName, checkingAccount.accountNumber)
		binding.tvAvailableBalance.text = AmountFormatter.formatCurrency(checkingAccount.availableBalance.toString())
	}

	val balanceContainer: View
		get() = binding.balanceContainer

	/**
	 * Shows the over-balance message, or empty text when the config lacks it, and hideBalanceError
	 * hides it again.
	 */
	fun showAmountError()
	{
		binding.tvAmountError.visibility = View.VISIBLE
		binding.tvAmountError.text = tradingModel.amountExceedsPortfolioBalanceErrorText ?: ""
	}

	fun render()
	{
		binding.toolbarLayout.toolbarTitle.text = tradingModel.sellBitcoinPanelHeadingText ?: ""

		binding.btnNext.setStyleProvider(ButtonDrawableFactory)
		// The next button starts enabled, and setPrimaryButtonEnabled changes it afterwards.
		binding.btnNext.enable()
		binding.btnNext.text = tradingModel.nextButtonText ?: ""

		binding.btnSellAll.setStyleProvider(ButtonDrawableFactory)
		binding.btnSellAll.text = tradingModel.sellAllButtonText ?: ""

		binding.tvToLabel.text = tradingModel.toLabelText ?: ""

		binding.tvAmountLabel.text = tradingModel.amountLabelText ?: ""

		// A tap anywhere in the amount container focuses the input and opens the keyboard.
		binding.amountInputContainer.setOnClickListener {
			binding.etAmountInput.requestFocus()
			Utils.showKeyboard(binding.etAmountInput)
		}

		binding.disclosure.text = tradingModel.balanceDisclaimer ?: ""
		TextLinkHelper.applyLinks(binding.disclosure, listener)

		binding.accountContainer.setOnClickListener {
			controllerViewObserver.onCheckingAccountClick()
		}

		binding.btnNext.setOnClickListener {
			controllerViewObserver.onSellClick()
		}

		binding.btnSellAll.setOnClickListener {
			controllerViewObserver.onSellAllClick()
		}
	}

	fun setPrimaryButtonEnabled(enable: Boolean)
	{
		if (enable)
		{
			binding.btnNext.enable()
		}
		else
		{
			binding.btnNext.disable()
		}
	}

	/**
	 * render never enables sell-all, so its state is whatever the button defaults to until this is
	 * called.
	 */
	fun setSellAllButtonEnabled(enable: Boolean)
	{
		if (enable)
		{
			binding.btnSellAll.enable()
		}
		else
		{
			binding.btnSellAll.disable()
		}

	}

	/**
	 * Switches the included overlay layout between VISIBLE and GONE.
	 */
	fun setOverlayVisible(show: Boolean)
	{
		if (show)
		{
			binding.overlay.root.visibility = View.VISIBLE
		}
		else
		{
			binding.overlay.root.visibility = View.GONE
		}
	}

	private fun loadTradingWidgetModel(): TradingWidgetModel
	{
		return CryptoState.instance.tradeWidgetConfigs
	}
}
