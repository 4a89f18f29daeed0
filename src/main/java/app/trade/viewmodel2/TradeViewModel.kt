/*
 * Holds the trade screen's UI state in LiveData: progress, trade-enabled, speedbump, the user's
 * trade configuration and the selected checking account. It receives updates through the
 * TradeCallbacks methods and posts each value, so callbacks may arrive on any thread while
 * observers get the values on the main thread. It also keeps the buy-action handler that the
 * screen sets and reads back.
 */
package app.trade.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.trade.action.CryptoBuyActionHandler
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import app.controller.TradeCallbacks

class TradeViewModel : ViewModel(), TradeCallbacks {

  /**
   * Each lazy holder is created on first access, after the constructor has assigned the fields
   * below. Creating the holders eagerly would run before those assignments, so they would start at
   * null instead of true or false.
   */
  private val progressLiveData by lazy { MutableLiveData(progressInitial) }
  val tradeEnabledLiveData by lazy { MutableLiveData(tradeEnabled) }
  val speedbumpLiveData by lazy { MutableLiveData(speedbumpEnabled) }
  val userConfigsLiveData by lazy { MutableLiveData(userConfigs) }
  val checkingAccountsLiveData by lazy { MutableLiveData(checkingAccounts) }
  private var progressInitial: Boolean? = true
  private var tradeEnabled: Boolean? = false
  private var speedbumpEnabled: Boolean? = false
  private var tradeNavigator: CryptoBuyActionHandler? = null
  private var userConfigs: UserTradeConfigsModel? = null
  private var checkingAccounts: CheckingAccountsModel? = null

  override fun showProgress() {
    // postValue only queues the change. Several posts before the main thread runs deliver only the
    // last one, so a quick show followed by hide can reach observers as hide alone.
    progressLiveData.postValue(true)
  }

  override fun hideProgress() {
    progressLiveData.postValue(false)
  }

  override fun showSpeedbump() {
    speedbumpLiveData.postValue(true)
  }

  override fun onUserConfigsLoaded(tradeUserConfigs: UserTradeConfigsModel) {
    userConfigsLiveData.postValue(tradeUserConfigs)
    // The first checking account becomes the default selection. If the list is null or empty, null
    // is posted.
    checkingAccountsLiveData.postValue(tradeUserConfigs.checkingAccounts?.firstOrNull())
  }

  override fun enableTrade() {
    tradeEnabledLiveData.postValue(true)
  }

  val observeProgress: LiveData<Boolean?>
    get() = progressLiveData

  val observeTradeEnabled: LiveData<Boolean?>
    get() = tradeEnabledLiveData

  val observeSpeedbump: LiveData<Boolean?>
    get() = speedbumpLiveData

  val observeUserConfigs: LiveData<UserTradeConfigsModel?>
    get() = userConfigsLiveData

  /**
   * Replaces the default selection posted by onUserConfigsLoaded. Whichever value is posted last
   * wins.
   */
  fun postCheckingAccount(checkingAccountsModel: CheckingAccountsModel) {
    checkingAccountsLiveData.postValue(checkingAccountsModel)
  }

  fun setTradeNavigator(tradeNavigator: CryptoBuyActionHandler){
    this.tradeNavigator=tradeNavigator
  }

  fun getTradeNavigator() = tradeNavigator

  val getCheckingAccounts: LiveData<CheckingAccountsModel?>
    get() = checkingAccountsLiveData
}
