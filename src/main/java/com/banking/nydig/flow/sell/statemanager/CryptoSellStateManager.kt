/*
 * Holds the sell screen's state as LiveData, which the sell flow updates through
 * SellStateCallbacks. Each value is posted, so the callbacks can come from any thread.
 */
package com.banking.nydig.flow.sell.statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel

import sellstate.SellStateCallbacks
import sellrepository.SellRepository

class CryptoSellStateManager : ViewModel(), SellStateCallbacks {
    lateinit var sellRepository: SellRepository
    /**
     * Lazy creation lets this initializer read loadingFlag, which is declared below. The screen
     * starts loading (true), with no data loaded and no server error.
     */
    val currentLoadingState: MutableLiveData<Boolean?> by lazy { MutableLiveData(loadingFlag) }
    val currentDataLoadedState: MutableLiveData<Boolean?>  by lazy { MutableLiveData(dataLoadedFlag) }
    /**
     * Stays null until setTradeConfigs posts the configs.
     */
    val currentUserTradeConfigsModel : MutableLiveData<UserTradeConfigsModel?>  by lazy { MutableLiveData<UserTradeConfigsModel?>(null) }
    private var loadingFlag: Boolean? = true
    private var dataLoadedFlag: Boolean? = false
    private var serverErrorFlag: Boolean? = false
    val currentServerErrorState: MutableLiveData<Boolean?>  by lazy { MutableLiveData(serverErrorFlag) }
    val currentCheckingAccountSelected : MutableLiveData<CheckingAccountsModel?> by lazy { MutableLiveData<CheckingAccountsModel?>(null) }

    override fun showLoading() {
        currentLoadingState.postValue(true)
    }

    override fun hideLoading() {
        currentLoadingState.postValue(false)
    }

    override fun showServerError() {
        currentServerErrorState.postValue(true)
    }

    override fun showDataLoaded() {
        currentDataLoadedState.postValue(true)
    }

    override fun setTradeConfigs(userTradeConfigsModel: UserTradeConfigsModel) {
        currentUserTradeConfigsModel.postValue(userTradeConfigsModel)
        // Preselects the first checking account in the configs, and posts null when that list is
        // null or empty.
        currentCheckingAccountSelected.postValue(userTradeConfigsModel.checkingAccounts?.firstOrNull())
    }

}
