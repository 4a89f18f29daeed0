/*
 * Builds and drives the Buy Bitcoin amount entry screen from a view binding. bindPanel fills
 * labels from the trade widget configuration and the buy limits held in CryptoState. It also wires
 * the amount container and the Back and Next buttons, and button clicks go to the BuyActions
 * observer. The owning screen then toggles errors, the Next button and the progress overlay
 * through the public setters, and reads the input and root views through the getters.
 */
package trading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import buyflow.BuyActions
import com.banking.bankinglibrary.utils.AmountFormatter
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.CheckingAccountsModel
import app.crypto.CryptoState
import databinding.BuyBitcoinPanelBinding
import databinding.ToolbarBinding
import links.ActionHandler
import links.setupLinks
import app.message.IconMessageModel
import app.branding.theme.ButtonDrawableFactory
import app.util.AccountUtils
import app.util.CurrencyFormatter

/**
 * Panel presentation of Buy Bitcoin step in UI
 * All context is passed in constructor
 * Uses view binding for XML references
 */
class BuyBitcoinPanel(
    private val context: Context,
    private val listener: ActionHandler,
    private val controllerViewObserver: BuyActions,
    layoutInflater: LayoutInflater
) {
    /**
     * Inflated without a parent, so the root is not attached anywhere until the caller adds
     * getRootView() to a hierarchy.
     */
    private val binding =  BuyBitcoinPanelBinding.inflate(layoutInflater)

    fun getAmountInput(): EditText {
        return binding.etAmountInput
    }

    fun getBalanceContainer(): View {
        return binding.balanceContainer
    }

    fun getRootView(): View {
        return binding.getRoot()
    }

    fun getToolbarLayout(): ToolbarBinding {
        return binding.toolbarLayout
    }

    /**
     * Read from CryptoState.tradeWidgetConfigs on first access and reused afterwards; a different
     * object assigned there later is not picked up.
     */
    private val widgetModel: TradingWidgetModel by lazy {
        loadTradingWidgetModel()
    }

    /**
     * The three inline error texts become INVISIBLE and keep their layout space, while the message
     * view becomes GONE and frees its space.
     */
    fun hideErrors() {
        binding.tvMinError.setVisibility(View.INVISIBLE)
        binding.tvMaxError.setVisibility(View.INVISIBLE)
        binding.tvExceedsBalanceError.setVisibility(View.INVISIBLE)
        binding.errorMessageView.setVisibility(View.GONE)
    }

    /**
     * The balance is converted to a string before being formatted as currency.
     */
    fun showAccount(checkingAccount: CheckingAccountsModel) {
        // show account label
        binding.tvAccountName.setText(
            AccountUtils.formatAccountLabel(
                checkingAccount.accountName,
                checkingAccount.accountNumber
            )
        )

        // show available balance
        binding.tvAvailableBalance
            .setText(AmountFormatter.formatCurrency(checkingAccount.availableBalance.toString()))
    }

    /**
     * Reads the insufficient funds text from CryptoState on each call rather than from the cached
     * widgetModel.
     */
    fun showInsufficientFundsError() {
        binding.errorMessageView.setVisibility(View.VISIBLE)

        // init with insufficient funds message
        binding.errorMessageView.bindIconMessage(
            IconMessageModel(
                R.drawable.error_icon,
                CryptoState.tradeWidgetConfigs.insufficientFundsErrorText,
                R.color.error_icon_message_view_background
            )
        )
    }

    fun showAmountExceedsError() {
        binding.tvExceedsBalanceError.setVisibility(View.VISIBLE)

        // display amount exceeds balance error
        binding.tvExceedsBalanceError
            .setText(widgetModel.amountExceedsBalanceErrorText ?: "")
    }

    /**
     * Inserts the formatted maximum buy limit into the maximum_error_text resource;
     * showMinimumError does the same with the minimum limit.
     */
    fun showMaximumError() {
        binding.tvMaxError.setVisibility(View.VISIBLE)

        binding.tvMaxError.setText(
            context.getString(
                R.string.maximum_error_text,
                AmountFormatter.formatCurrency(
                    CryptoState.featureConfigs.maxBuyLimit
                )
            )
        )
    }

    fun showMinimumError() {
        binding.tvMinError.setVisibility(View.VISIBLE)

        binding.tvMinError.setText(
            context.getString(
                R.string.minimum_error_text,
                AmountFormatter.formatCurrency(
                    CryptoState.featureConfigs.minBuyLimit
                )
            )
        )
    }

    /**
     * Must run once after construction: until it does, the title and labels are blank and no click
     * listeners are set. Next then stays disabled until setNextEnabled(true) is called.
     */
    fun bindPanel() {
        // toolbar
        binding.toolbarLayout.toolbarTitle.setText(widgetModel.buyBitcoinPanelHeadingText ?: "")

        // next button
        binding.btnNext.setStyleProvider(ButtonDrawableFactory)
        // disable Next by default
        binding.btnNext.disable()
        // A null text from the model becomes an empty label here and in the fields below, so a
        // missing config entry shows nothing instead of failing.
        binding.btnNext.text = widgetModel.nextButtonText ?: ""

        // Text
        binding.tvFromLabel.setText(widgetModel.fromLabelText ?: "")
        binding.tvAmountLabel.setText(widgetModel.amountLabelText ?: "")

        binding.amountContainer
            .setOnClickListener { view: View -> focusAmountInput(binding, view) }

        // Joins the two limits with " - "; a null limit becomes an empty side, so with no minimum
        // the text starts with " - " followed by the formatted maximum.
        binding.tvAmountRange
            .setText(
                (CryptoState.featureConfigs.minBuyLimit
                    ?.let { CurrencyFormatter.formatCurrency(it) } ?: "") +
                        " - " + (CryptoState.featureConfigs.maxBuyLimit
                    ?.let { CurrencyFormatter.formatCurrency(it) } ?: "")
            )

        binding.disclosure
            .setText(widgetModel.balanceDisclaimer ?: "")
        binding.disclosure.setupLinks(listener)

        // Action
        binding.btnBack.setOnClickListener { view: View ->
            onBackClicked(
                this,
                view
            )
        }
        binding.btnNext.setOnClickListener { view: View ->
            onNextClicked(
                this,
                view
            )
        }
    }

    fun setNextEnabled(enable: Boolean) {
        if (enable) {
            binding.btnNext.enable()
        } else {
            binding.btnNext.disable()
        }
    }

    /**
     * When hidden, the overlay is set to GONE, so it takes no layout space.
     */
    fun setProgressVisible(show: Boolean) {
        if (show) {
            binding.progressLayout.getRoot().setVisibility(View.VISIBLE)
        } else {
            binding.progressLayout.getRoot().setVisibility(View.GONE)
        }
    }

    /**
     * Companion helpers have no panel instance, so the click handlers pass the panel and binding
     * in explicitly.
     */
    companion object {
        private fun loadTradingWidgetModel(): TradingWidgetModel {
            return CryptoState.tradeWidgetConfigs
        }

        private fun focusAmountInput(binding: BuyBitcoinPanelBinding, view: View) {
            binding.etAmountInput.requestFocus()
            Utils.showKeyboard(binding.etAmountInput)
        }

        /**
         * Next forwards to onBuyClicked on the panel's BuyActions; Back forwards to
         * onChooseAccountClick.
         */
        private fun onNextClicked(panel: BuyBitcoinPanel, view: View) {
            val actions: BuyActions = panel.controllerViewObserver
            actions.onBuyClicked()
        }

        private fun onBackClicked(panel: BuyBitcoinPanel, view: View) {
            val actions: BuyActions = panel.controllerViewObserver
            actions.onChooseAccountClick()
        }
    }
}
