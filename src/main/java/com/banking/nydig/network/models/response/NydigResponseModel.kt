/*
 * Holds the top-level response body: six optional configuration sections, each left null when
 * absent, read and written by NydigResponseModelJsonAdapter.
 */
package com.banking.nydig.network.models.response

import com.banking.core.models.response.BaseResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable, so a missing section never fails parsing.
 */
@JsonClass(generateAdapter = true)
data class NydigResponseModel(
    val tradeWidgetConfigs : TradingWidgetModel?,
    val featureConfigs : FeatureConfigsModel?,
    val regWidgetConfigs: RegistrationWidgetModel?,
    val userRegConfigs: UserRegConfigsModel?,
    val userTradeConfigs: UserTradeConfigsModel?,
    val agreements: AgreementsModel?
) : BaseResponse()
