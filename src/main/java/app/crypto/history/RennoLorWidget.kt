/*
 * A LinearLayout that inflates the price widget layout into itself and exposes three kinds of
 * call. setupViewListener wires taps and period changes to a listener, and setUpWidget fills the
 * static texts. showHistoricalData or showNoDataState switch between a price and a no-data
 * message.
 */
package app.crypto.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.branding.theme.ButtonDrawableFactory
import app.databinding.RennoLorWidgetBinding
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel
import java.text.NumberFormat
import java.util.Locale

/**
 * The trade tab's price widget: the coin's price and its change over the chosen period, and the
 * buy and sell buttons; its taps go to a [RennoLorListener].
 */
class RennoLorWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Inflated with attach true, so the layout's views become children of this widget as soon as
     * it is constructed.
     */
    private val binding = RennoLorWidgetBinding.inflate(LayoutInflater.from(context), this, true)

    fun setupViewListener(listener: RennoLorListener) {
        binding.priceInfoButton.setOnClickListener { listener.showPriceInfoDialog() }
        binding.buyButton.setOnClickListener { listener.openAccountTrading() }
        binding.sellButton.setOnClickListener { listener.openAccountDetails() }
        // Maps the checked radio id to a lookback period. The day button and any other id, such as
        // the -1 a cleared group reports, fall to DAY.
        binding.lookbackGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.lookbackWeek -> listener.onLookbackSelected(CryptoHistoricalDataLookbackEnum.WEEK)
                R.id.lookbackMonth -> listener.onLookbackSelected(CryptoHistoricalDataLookbackEnum.MONTH)
                R.id.lookbackYear -> listener.onLookbackSelected(CryptoHistoricalDataLookbackEnum.YEAR)
                else -> listener.onLookbackSelected(CryptoHistoricalDataLookbackEnum.DAY)
            }
        }
    }

    fun setUpWidget(model: TradingWidgetModel) {
        binding.priceHeading.text = model.priceHeadingText ?: ""
        binding.buyButton.setStyleProvider(ButtonDrawableFactory)
        binding.sellButton.setStyleProvider(ButtonDrawableFactory)
        binding.buyButton.text = model.buyBitcoinPanelHeadingText ?: ""
        binding.sellButton.text = model.sellBitcoinPanelHeadingText ?: ""
    }

    fun showHistoricalData(data: CryptoHistoricalDataResponseModel) {
        binding.noDataText.visibility = View.GONE
        // Formats with US currency rules whatever the device locale, so 42000.5 shows as
        // $42,000.50.
        binding.currentPrice.text = NumberFormat.getCurrencyInstance(Locale.US).format(data.currentPrice)
        binding.priceVariation.text = data.variationPercentage
    }

    /**
     * Clears both price texts before showing the message, so an earlier price does not stay on
     * screen. showHistoricalData hides the message again.
     */
    fun showNoDataState() {
        binding.currentPrice.text = ""
        binding.priceVariation.text = ""
        binding.noDataText.visibility = View.VISIBLE
        binding.noDataText.setText(R.string.crypto_price_unavailable)
    }
}
