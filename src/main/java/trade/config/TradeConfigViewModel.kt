/*
 * Holds the trade configuration screen state as LiveData streams that a view observes. Each stream
 * is created lazily, seeded from its backing field at first access, and exposed read-only through
 * an observe method. The contract methods change state only with postValue, which can be called
 * from any thread and delivers on the main thread. The backing fields are read only for those
 * seeds, so they fix the initial values: loading true, content and empty false, and null configs
 * and accounts.
 */
package trade.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.accounts4.AccountsScreenPresenter
import app.trade.view.TradeConfigView
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel

class TradeConfigViewModel : ViewModel(), TradeConfigView {

    // Navigator
    internal var navigator: AccountsScreenPresenter? = null

    // Display variables
    private var showLoading = true

    private var showContent = false

    private var showEmpty = false
    private var tradeConfigs: UserTradeConfigsModel? = null

    private var checkingAccounts: CheckingAccountsModel? = null

    // Data
    private val contentData by lazy { createContentData(this) }
    /**
     * Because creation is lazy, a stream starts from whatever its field held when the stream was
     * first observed or posted to.
     */
    private val loadingData by lazy { createLoadingData(this) }
    private val emptyData by lazy { createEmptyData(this) }
    private val tradeConfigsData by lazy { createTradeConfigsData(this) }
    private val checkingAccountsData by lazy { createCheckingAccountsData(this) }


    companion object {

        // Factory

        private fun createCheckingAccountsData(viewModel: TradeConfigViewModel) =
            MutableLiveData(viewModel.checkingAccounts)

        private fun createEmptyData(viewModel: TradeConfigViewModel) = MutableLiveData(
            viewModel.showEmpty
        )

        private fun createContentData(viewModel: TradeConfigViewModel) = MutableLiveData(
            viewModel.showContent
        )


        private fun createLoadingData(viewModel: TradeConfigViewModel) = MutableLiveData(
            viewModel.showLoading
        )

        private fun createTradeConfigsData(viewModel: TradeConfigViewModel) = MutableLiveData(
            viewModel.tradeConfigs
        )

    }

    // DATA Getters

    private val getContentData
        get() = contentData

    private val getLoadingData
        get() = loadingData


    private val getEmptyData
        get() = emptyData

    private val getTradeConfigsData
        get() = tradeConfigsData
    private val getCheckingAccountsData
        get() = checkingAccountsData

    // Public Observers

    fun observeContent(): LiveData<Boolean> = getContentData
    fun observeLoading(): LiveData<Boolean> = getLoadingData
    fun observeEmpty(): LiveData<Boolean> = getEmptyData
    fun observeTradeConfigs(): LiveData<UserTradeConfigsModel?> = getTradeConfigsData
    fun observeCheckingAccounts(): LiveData<CheckingAccountsModel?> = getCheckingAccountsData

    fun postCheckingAccounts(checkingAccountsModel: CheckingAccountsModel) {
        getCheckingAccountsData.postValue(checkingAccountsModel)
    }

    // Contract

    override fun showLoadingState() {
        // If several posts land before the main thread runs, observers see only the last one, as
        // with any postValue.
        getLoadingData.postValue(true)
    }

    override fun hideLoadingState() {
        getLoadingData.postValue(false)
    }

    override fun showEmptyState() {
        getEmptyData.postValue(true)
    }

    override fun onTradeConfigsLoaded(tradeUserConfigs: UserTradeConfigsModel) {
        getTradeConfigsData.postValue(tradeUserConfigs)
        // Picks the first checking account as the default, posting null when the list is null or
        // empty. This replaces, for observers, any value set earlier through postCheckingAccounts.
        getCheckingAccountsData.postValue(tradeUserConfigs.checkingAccounts?.firstOrNull())
    }

    override fun showContentState() {
        getContentData.postValue(true)
    }

}
