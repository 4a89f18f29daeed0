package com.obvora.external.pulsate

/**
 * A revenue event: its name, the amount and the currency it was paid in.
 */
data class PulsateRevenueEvent(val mEventName: String, val mAmount: Double, val mCurrency: PulsateCurrency) {

    class PulsateCurrency(val mCurrencySymbol: String)
}
