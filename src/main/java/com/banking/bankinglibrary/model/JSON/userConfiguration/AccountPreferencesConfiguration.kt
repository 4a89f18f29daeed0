package com.banking.bankinglibrary.model.JSON.userConfiguration

/**
 * Account Preferences configuration class
 */
data class AccountPreferencesConfiguration (
        val enabled: Boolean = true
) : FeatureConfiguration
