/*
 * Turns four asynchronous repository requests into view states for a trade configuration screen.
 * Each load method shows the loading indicator and then calls a repository, passing this object as
 * the listener. The repository answers through one of the callback overrides below, and each
 * callback maps the outcome to a response value and hands it to the view held in presenter. The
 * three lateinit fields must be set before any load method runs. The failure callbacks hide the
 * loading indicator before showing their error state.
 */
package dravidex

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import app.crypto.CryptoState
import app.trading.ConfigRepository
import app.trading.CryptoUserListener
import app.trading.CryptoUserManager
import app.trading.ResultListener
import app.trading.TradeConfigsListener
import app.trading.TradeWidgetListener
import tradeview.TradeConfigView

class TradeConfigPresenter : TradeConfigActions, ResultListener, TradeWidgetListener,
  TradeConfigsListener, CryptoUserListener {

  companion object {
    /**
     * onGetCryptoUserFailure maps this error code to UserDoesNotExist; any other code, or no code
     * at all, becomes ServerError.
     */
    const val USER_DOES_NOT_EXIST = 10007
  }

  lateinit var presenter: TradeConfigView

  lateinit var repository: CryptoUserManager

  lateinit var configsRepository: ConfigRepository

  override fun loadUserTradeConfigs() {
    presenter.showLoading()
    configsRepository.fetchUserTradeConfigs(this)
  }

  override fun getCryptoCurrencyUser() {
    presenter.showLoading()
    repository.fetchCryptoUser(this)
  }

  override fun loadTradeWidgetConfigs() {
    presenter.showLoading()
    configsRepository.fetchFeatureConfigs(this)
  }

  override fun loadCryptoConfigs() {
    presenter.showLoading()
    configsRepository.fetchTradeWidget(this)
  }

  override fun onUserTradeConfigsSuccess(response: UserTradeConfigsModel) {
    presenter.hideLoading()
    // Branches are tried in order, and `== false` matches only an explicit false. So an invalid
    // address outranks eligibility, and the both-false check has to come before the single checks.
    // For example, hasValidAddress true, isBuyEligible false and isSellEligible true gives
    // IsNotBuyEligible.
    when {
      response.hasValidAddress == false -> {
        presenter.showUserTradeConfigs(UserTradeConfigsResponse.InvalidAddress)
      }
      response.isBuyEligible == false && response.isSellEligible == false -> {
        presenter.showUserTradeConfigs(UserTradeConfigsResponse.IsNotBuyAndSellEligible)
      }
      response.isBuyEligible == false -> {
        presenter.showUserTradeConfigs(UserTradeConfigsResponse.IsNotBuyEligible)
      }
      response.isSellEligible == false -> {
        presenter.showUserTradeConfigs(UserTradeConfigsResponse.IsNotSellEligible)
      }
      else -> {
        presenter.showUserTradeConfigs(UserTradeConfigsResponse.Success)
      }
    }
  }

  override fun onUserTradeConfigsFailure(error: ErrorResponse) {
    presenter.hideLoading()
    presenter.showUserTradeConfigs(UserTradeConfigsResponse.ServerError)
  }

  override fun onTradeWidgetConfigurationSuccess() {
    presenter.showTradeWidgetConfigs(TradeWidgetConfigsResponse.Success)
  }

  override fun onGetTradeWidgetConfigurationFailure(error: ErrorResponse) {
    presenter.hideLoading()
    presenter.showTradeWidgetConfigs(TradeWidgetConfigsResponse.ServerError)
  }

  override fun onCryptoUserFound() {
    // The user is read from the shared CryptoState, not from the callback, so it must already be
    // stored there when this fires.
    val cryptoUser = CryptoState.cryptoUser
    presenter.showCryptoCurrencyUser(CryptoCurrencyUserResponse.Success(cryptoUser))
  }

  override fun onGetCryptoUserFailure(error: ErrorResponse) {
    presenter.hideLoading()
    if (error.code != null && error.code == USER_DOES_NOT_EXIST) {
      presenter.showCryptoCurrencyUser(CryptoCurrencyUserResponse.UserDoesNotExist)
    } else {
      presenter.showCryptoCurrencyUser(CryptoCurrencyUserResponse.ServerError)
    }
  }

  override fun onSuccess() {
    presenter.showResultSuccess()
  }

  override fun onFailure(error: ErrorResponse) {
    presenter.hideLoading()
    presenter.showResultFailure()
  }
}
