package app.trading

import com.banking.core.models.response.ErrorResponse

/**
 * Callback pair for the registration widget configuration request.
 */
interface RegistrationWidgetListener {
    /**
     * Called when the registration widget configuration has loaded;
     * the configuration itself is not passed along.
     */
    fun onRegistrationWidgetConfigurationSuccess()
    fun onGetRegistrationWidgetConfigurationFailure(error: ErrorResponse)
}
