/*
 * A RelativeLayout that inflates a CryptoBalanceBinding into itself from every constructor and
 * shows a crypto quantity and a fiat balance taken from the first result of an account response.
 * The heading text and the info dialog's texts come from CryptoState.tradeWidgetConfigs. The
 * dialog is shown through a RoundedDialogHost, so setupView must run before the action button can
 * be tapped.
 */
package com.banking.nydig.flow.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import app.crypto.trade.RoundedDialogHost

import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

import databinding.CryptoBalanceBinding

import app.util.CurrencyFormatter

import app.crypto.CryptoState

class CryptoBalanceView : RelativeLayout {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * view.
     */
    var binding: CryptoBalanceBinding
    lateinit var controllerListener: RoundedDialogHost

    constructor(context: Context) : super(context) {
        binding = CryptoBalanceBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = CryptoBalanceBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = CryptoBalanceBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setUpWidget() {
        // Without trade widget configs, the heading keeps whatever text the layout gives it.
        if (CryptoState.hasTradeWidgetConfigs()) {
            binding.heading.text = CryptoState.tradeWidgetConfigs.balanceHeadingText
        }
    }

    fun setLoading(loading: Boolean) {
        // GONE, rather than INVISIBLE, removes both texts from the layout while loading.
        if (loading) {
            binding.fiatBalance.visibility = View.GONE
            binding.cryptoAmount.visibility = View.GONE
        } else {
            binding.cryptoAmount.visibility = View.VISIBLE
            binding.fiatBalance.visibility = View.VISIBLE
        }
    }

    fun setAccountData(cryptoUserAccountResponse: CryptoUserAccountResponseModel) {
        // When results is empty or the quantity is null, the text is set to null, which clears the
        // previous value.
        binding.cryptoAmount.text = cryptoUserAccountResponse.results.firstOrNull()?.quantity?.let {
            CurrencyFormatter.formatBtc(it)
        }
        binding.fiatBalance.text = cryptoUserAccountResponse.results.firstOrNull()?.balance?.let {
            // The balance is turned into a string before it is formatted as currency.
            CurrencyFormatter.formatCurrency(it.toString())
        }
    }

    fun setupView(listener: RoundedDialogHost) {
        this.controllerListener = listener
        bindClickListener()
    }

    fun bindClickListener() {
        binding.actionButton.setOnClickListener {
            // The config texts are read at click time, so they reflect the configs as they are
            // when the button is tapped.
            controllerListener.showRoundedCornerDialog(
                CryptoState.tradeWidgetConfigs.balanceHeadingText.toString(),
                CryptoState.tradeWidgetConfigs.balanceTooltip.toString(),
                CryptoState.tradeWidgetConfigs.actionRestrictedButtonText.toString()
            )
        }
    }

    /**
     * Returns the binding's root instead of the top of the window's view hierarchy, which
     * View.getRootView returns by default.
     */
    override fun getRootView(): View {
        return binding.root
    }
}
