package com.banking.core.models.response.settings.accountpreferences

import com.banking.core.models.response.BaseResponse

/**
 * Settings of the account-preferences screen: its [configs] and their [Localizations].
 */
data class AccountPreferencesConfigurationResponseModel(
    val configs: Configs? = null
) : BaseResponse() {
    data class Configs(
        val localization: Localizations? = null
    )

    class Localizations
}
