package app.crypto

import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.CryptoUserResponseModel
import com.banking.nydig.network.models.response.FeatureConfigsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

/**
 * Process-wide holder; reading any property before it is set throws
 * UninitializedPropertyAccessException.
 */
object CryptoState {
    lateinit var regSupportText: String
    lateinit var genericSupportText: String
    lateinit var sellAllCutOffPercentage: String
    lateinit var fiName: String
    lateinit var cryptoUser: CryptoUserResponseModel
    lateinit var tradeWidgetConfigsModel: TradingWidgetModel
    lateinit var regWidgetConfigsModel: RegistrationWidgetModel
    lateinit var featureConfigsModel: FeatureConfigsModel
    lateinit var userTradeConfigsModel: UserTradeConfigsModel
    lateinit var cryptoAccounts: CryptoUserAccountResponseModel

    /**
     * Check before reading tradeWidgetConfigsModel to avoid that exception; most fields have no
     * such check.
     */
    fun hasTradeWidgetConfigs(): Boolean {
        return this::tradeWidgetConfigsModel.isInitialized
    }

    fun hasUserTradeConfigs(): Boolean {
        return this::userTradeConfigsModel.isInitialized
    }
}
