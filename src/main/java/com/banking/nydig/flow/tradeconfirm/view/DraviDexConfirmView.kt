/*
 * Builds the trade-confirm layout and wires up its controls. The binding is inflated in the
 * constructor, but nothing is styled, labelled or clickable until bindContent runs. bindContent
 * styles both buttons and takes the refresh label and disclosure text from the shared trade widget
 * config. It makes links in the disclosure clickable through the listener and attaches click
 * listeners that receive this view.
 */
package com.banking.nydig.flow.tradeconfirm.view

import android.content.Context
import android.view.LayoutInflater

import controller.ControllerViewObserver

import databinding.ActivityDraviDexConfirmBinding

import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CryptoTransactionSide

import config.TradeConfigHolder

import listeners.ConfirmClickListener
import listeners.RefreshClickListener

import style.StyleProvider

import ui.SellViewListener
import ui.applyLinks

class DraviDexConfirmView(
    val context: Context,
    private val listener: SellViewListener,
    private val controllerViewObserver: ControllerViewObserver,
    inflater: LayoutInflater,
) {
    /**
     * Inflated with no parent and not attached, so the caller must add binding.root to a view
     * hierarchy itself.
     */
    var binding: ActivityDraviDexConfirmBinding =
        ActivityDraviDexConfirmBinding.inflate(inflater, null, false)
    /**
     * The config is read once, on first use, and then cached, so later reassignment of
     * TradeConfigHolder.tradeWidgetConfigsModel is not seen here.
     */
    private val tradeWidgetConfigsModel = lazy {
        TradeConfigHolder.tradeWidgetConfigsModel
    }
    var side: CryptoTransactionSide? = null

    fun bindContent() {
        with(binding) {
            confirmButton.setStyleProvider(StyleProvider.PRIMARY)
            refreshButton.setStyleProvider(StyleProvider.PRIMARY)

            confirmButton.text = Utils.getString(R.string.review_confirmation_button_text)
            // A null config value gives an empty label or disclosure rather than a crash.
            refreshButton.text = tradeWidgetConfigsModel.value.priceRefreshBtnARIALabel ?: ""
            disclosure.text = tradeWidgetConfigsModel.value.balanceDisclaimer ?: ""
            disclosure.applyLinks(listener)

            // the second argument selects the action handled by the shared listener class
            confirmButton.setOnClickListener(ConfirmClickListener(this@DraviDexConfirmView, 9))
            refreshButton.setOnClickListener(RefreshClickListener(this@DraviDexConfirmView, 6))

        }
    }

}
