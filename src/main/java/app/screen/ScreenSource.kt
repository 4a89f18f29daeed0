package app.screen

import app.api.BankingApi

/**
 * Entry point of the application component that hands out the bank's REST API.
 */
interface ScreenSource {
    fun sessionRepository(): BankingApi
}
