/*
 * Turns AspectsCallback events into LiveData that the home page observes. Every callback uses
 * postValue, so callers may be on any thread, and observers get the value later on the main
 * thread. Both the loaded and the error events also post false for loading.
 */
package app.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.aspects.AspectsRouter
import app.home3.HomePageContract
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ErrorResponse
import home.HomePageState

class HomePageViewModel : ViewModel(), AspectsCallback {

    private var viewModel: HomePageState? = null
    private var aspectsResponse: AspectsResponseModel? = null
    var router: AspectsRouter? = null
    var presenter: HomePageContract? = null
    private var loading: Boolean = false
    var isAspectsRequested = false

    /**
     * Each LiveData is lazy and built on first access, seeded from its backing field, which is
     * false for loading and null for the view state and the aspects response.
     */
    val loadingLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(loading)
    }

    val viewModelLiveData: MutableLiveData<HomePageState> by lazy {
        MutableLiveData<HomePageState>(viewModel)
    }

    /**
     * Has no initial value, so observers get nothing until an error is posted.
     */
    val errorLiveData: MutableLiveData<ErrorResponse> by lazy {
        MutableLiveData<ErrorResponse>()
    }

    val aspectsLiveData: MutableLiveData<AspectsResponseModel> by lazy {
        MutableLiveData<AspectsResponseModel>(aspectsResponse)
    }

    override fun onAspectsLoaded(aspectsResponseModel: AspectsResponseModel) {
        aspectsLiveData.postValue(aspectsResponseModel)
        loadingLiveData.postValue(false)
    }

    override fun onAspectsError(errorResponse: ErrorResponse) {
      errorLiveData.postValue(errorResponse)
      loadingLiveData.postValue(false)
    }

    override fun showLoading() {
        loadingLiveData.postValue(true)
    }

    override fun onViewModelSelected(viewModel: HomePageState) {
        viewModelLiveData.postValue(viewModel)
    }

}
