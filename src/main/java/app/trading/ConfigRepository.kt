/*
 * Turns configuration network commands into listener callbacks, keeping one pending listener per
 * request type. Each fetch method stores its listener, then runs a command with this repository as
 * the command's callback. The success handlers copy values into CryptoState, including the texts
 * that resolveLinks substitutes for placeholders, and persist feature configs and agreements for
 * link lookups. Only one request of each kind can be tracked: a second fetch before the first
 * answers replaces the listener, and the first caller hears nothing.
 */
package app.trading

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.commands.GetNydigFeatureConfigurationCommand
import com.banking.nydig.network.commands.GetRegistrationWidgetConfigurationCommand
import com.banking.nydig.network.commands.GetTradeWidgetConfigurationCommand
import com.banking.nydig.network.commands.GetUserEligibilityCommand
import com.banking.nydig.network.commands.GetUserTradeConfigsCommand
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import app.crypto.CryptoState

class ConfigRepository(context: Context) :
    BaseRepository(context),
    GetRegistrationWidgetConfigurationCommand.GetRegistrationWidgetConfigurationCommandListener,
    GetNydigFeatureConfigurationCommand.GetNydigFeatureConfigurationCommandListener,
    GetTradeWidgetConfigurationCommand.GetTradeWidgetConfigurationCommandListener,
    GetUserTradeConfigsCommand.GetUserTradeConfigsCommandListener,
    GetUserEligibilityCommand.GetUserEligibilityCommandListener {
    /**
     * Each listener field holds the caller of the latest matching fetch. Most handlers clear it
     * after answering, but the trade-widget and user-trade-config handlers leave it set until the
     * next fetch.
     */
    private var registrationWidgetListener: RegistrationWidgetListener? = null

    private var tradeWidgetListener: TradeWidgetListener? = null

    private var userTradeConfigsListener: TradeConfigsListener? = null

    private var featureConfigurationsListener: ResultListener? = null

    private var userEligibilityListener: UserEligibilityListener? = null

    fun fetchUserEligibility(listener: UserEligibilityListener) {
        userEligibilityListener = listener
        GetUserEligibilityCommand(context, this).execute()
    }

    fun fetchFeatureConfigs(listener: ResultListener) {
        featureConfigurationsListener = listener
        GetNydigFeatureConfigurationCommand(context, this).execute()
    }

    /**
     * Clearing the listener means a late or repeated callback reaches no one.
     */
    override fun onGetNydigFeatureConfigurationFailure(response: ErrorResponse) {
        featureConfigurationsListener?.onFailure(response)
        featureConfigurationsListener = null
    }

    override fun onGetNydigFeatureConfigurationSuccess(nydigFeatureConfigurationResponseModel: NydigResponseModel?) {
        // also returns the non-null configs, so the elvis branch runs only when the response or
        // its featureConfigs is null. A present but invalid model reports failure through the else
        // branch and stores nothing.
        nydigFeatureConfigurationResponseModel?.featureConfigs?.also {
            if (it.isValidResponse()) {
                CryptoState.instance.featureConfigs = it
                // fiName is set before saving, so [fiName] placeholders expand with the new name
                // from here on.
                CryptoState.instance.fiName = it.fiName ?: ""
                saveFeatureConfigs(it)
                if (featureConfigurationsListener != null)
                    featureConfigurationsListener?.onSuccess()
            } else {
                featureConfigurationsListener?.onFailure(emptyResponse)
            }
        } ?: featureConfigurationsListener?.onFailure(emptyResponse)

        // Agreements are handled on their own: valid ones are saved even when the feature configs
        // failed, and invalid ones are skipped silently.
        nydigFeatureConfigurationResponseModel?.agreements?.also {
            if (it.isValidResponse()) {
                saveAgreements(it)
            }
        }
        // Cleared only after both parts are handled, so the listener gets exactly one onSuccess or
        // onFailure.
        featureConfigurationsListener = null
    }

    fun fetchRegistrationWidget(listener: RegistrationWidgetListener) {
        registrationWidgetListener = listener
        GetRegistrationWidgetConfigurationCommand(context, this).execute()
    }

    fun fetchTradeWidget(listener: TradeWidgetListener) {
        tradeWidgetListener = listener
        GetTradeWidgetConfigurationCommand(context, this).execute()
    }

    override fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse) {
        if (registrationWidgetListener != null) registrationWidgetListener?.onGetRegistrationWidgetConfigurationFailure(
            response
        )
        registrationWidgetListener = null
    }

    override fun onGetRegistrationWidgetConfigurationSuccess(nydigResponseModel: NydigResponseModel?) {
        nydigResponseModel?.regWidgetConfigs?.also {

            // Stored so that [regSupportText] placeholders expand to it; a missing text becomes
            // "".
            CryptoState.instance.regSupportText = it.regSupportText ?: ""

            CryptoState.instance.regWidgetConfigs = RegistrationWidgetModel(this, it)
            registrationWidgetListener?.onRegistrationWidgetConfigurationSuccess()
            registrationWidgetListener = null
        } ?: run {
            registrationWidgetListener?.onGetRegistrationWidgetConfigurationFailure(emptyResponse)
            registrationWidgetListener = null
        }
    }

    override fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse) {
        // The listener is not cleared here, so it stays registered after a failure.
        if (tradeWidgetListener != null) tradeWidgetListener?.onGetTradeWidgetConfigurationFailure(
            response
        )
    }

    override fun onGetTradeWidgetConfigurationSuccess(tradingWidgetModel: TradingWidgetModel?) {
        tradingWidgetModel?.also {

            // Missing values become "", so the matching placeholders then expand to nothing.
            CryptoState.instance.genericSupportText = it.genericSupportText ?: ""
            CryptoState.instance.sellAllCutOffPercentage = it.sellAllCutOffPercentage ?: ""

            // A new TradingWidgetModel is built from the received one together with this
            // repository before the listener is told.
            CryptoState.instance.tradeWidgetConfigs = TradingWidgetModel(this, it)
            tradeWidgetListener?.onTradeWidgetConfigurationSuccess()
        } ?: tradeWidgetListener?.onGetTradeWidgetConfigurationFailure(emptyResponse)
    }

    override fun onGetUserEligibilityFailure(response: ErrorResponse) {
        userEligibilityListener?.onGetUserEligibilityFailure(response)
        userEligibilityListener = null
    }

    override fun onGetUserEligibilitySuccess(nydigResponseModel: NydigResponseModel?) {
        // Only the userRegConfigs part is passed on; a response without it counts as failure.
        nydigResponseModel?.userRegConfigs?.also {
            userEligibilityListener?.onUserEligibilitySuccess(it)
            userEligibilityListener = null
        } ?: run {
            userEligibilityListener?.onGetUserEligibilityFailure(emptyResponse)
            userEligibilityListener = null
        }
    }

    override fun onGetUserTradeConfigsCommandFailure(response: ErrorResponse) {
        // No listener reset: the same listener may receive any later trade-config callback.
        userTradeConfigsListener?.onUserTradeConfigsFailure(response)
    }

    override fun onGetUserTradeConfigsCommandSuccess(userTradeConfigsModel: UserTradeConfigsModel?) {
        userTradeConfigsModel?.also {
            // Cached in CryptoState before the listener runs, so the listener can read it there.
            CryptoState.instance.userTradeConfigs = userTradeConfigsModel
            userTradeConfigsListener?.onUserTradeConfigsSuccess(it)
        } ?: userTradeConfigsListener?.onUserTradeConfigsFailure(emptyResponse)
    }

    fun fetchUserTradeConfigs(listener: TradeConfigsListener) {
        userTradeConfigsListener = listener
        // Uses the first account of the crypto user. With no accounts the command gets "" as the
        // account id.
        val accountId = CryptoState.instance.cryptoUser.accounts?.firstOrNull()?.id ?: ""
        GetUserTradeConfigsCommand(context, this, accountId).execute()
    }

}
