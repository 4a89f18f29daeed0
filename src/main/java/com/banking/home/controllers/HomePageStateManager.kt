/*
 * Holds home page loading, header and error state as LiveData, filled through the
 * HomePageStateSink callbacks. Every setter uses postValue, so it may be called off the main
 * thread. Each holder is created lazily on first use: loading starts false, the header starts null
 * and the error has no value until one is posted.
 */
package com.banking.home.controllers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.core.models.response.ErrorResponse
import homedata.HomePageDataSource
import homeheader.HomepageHeaderModel
import homestate.HomePageStateSink

class HomePageStateManager : ViewModel(), HomePageStateSink {

    private val _currentLoadingState by lazy { MutableLiveData(false) }

    private val _currentHomepageHeaderModel by lazy { MutableLiveData<HomepageHeaderModel?>(null) }

    private val currentErrorModel by lazy { MutableLiveData<ErrorResponse>() }

    var dataSource: HomePageDataSource? = null

    override fun setHeaderModel(model: HomepageHeaderModel?) {
        _currentHomepageHeaderModel.postValue(model)
    }

    override fun setError(errorResponse: ErrorResponse) {
        currentErrorModel.postValue(errorResponse)
    }

    override fun showLoading() {
        _currentLoadingState.postValue(true)
    }
}
