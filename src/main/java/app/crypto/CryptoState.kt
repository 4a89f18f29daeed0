/*
 * A single process-wide holder for crypto user data, widget configs and support texts, all held in
 * lateinit fields. Reading a field before it is assigned throws
 * UninitializedPropertyAccessException. Only tradeWidgetConfigs and userTradeConfigs have an
 * isInitialized guard.
 */
package app.crypto

import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.CryptoUserResponseModel
import com.banking.nydig.network.models.response.FeatureConfigsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

object CryptoState {
    /** Callers reach the holder as CryptoState.instance. */
    val instance: CryptoState
        get() = this

    /**
     * lateinit fields cannot hold null, so a caller must assign a real value and never clear one.
     */
    lateinit var regSupportText: String
    lateinit var genericSupportText: String
    lateinit var sellAllCutOffPercentage: String
    lateinit var fiName: String
    lateinit var cryptoUser: CryptoUserResponseModel
    lateinit var tradeWidgetConfigs: TradingWidgetModel
    lateinit var regWidgetConfigs: RegistrationWidgetModel
    lateinit var featureConfigs: FeatureConfigsModel
    lateinit var userTradeConfigs: UserTradeConfigsModel
    lateinit var cryptoAccounts: CryptoUserAccountResponseModel

    /**
     * Check before reading tradeWidgetConfigs to avoid that exception; most fields have no
     * such check.
     */
    fun hasTradeWidgetConfigs(): Boolean {
        return this::tradeWidgetConfigs.isInitialized
    }

    /**
     * Same guard as for tradeWidgetConfigs: callers check this before reading userTradeConfigs.
     */
    fun hasUserTradeConfigs(): Boolean {
        return this::userTradeConfigs.isInitialized
    }
}
