/*
 * Holds the account-preferences settings the server returns, with feature switches in Configs and
 * screen texts in Localizations, both nested under configs. Every field defaults to null, so a key
 * the server leaves out becomes null instead of failing the read.
 */
package com.banking.core.models.response.settings.accountpreferences

import com.banking.core.models.response.BaseResponse

/**
 * Settings of the account-preferences screen: its [configs] and their [Localizations].
 */
data class AccountPreferencesConfigurationResponseModel(
    val configs: Configs? = null
) : BaseResponse() {
    /**
     * Switches for hiding accounts, nicknames and joint-account member numbers. nicknamesMaxLength
     * arrives as a String, so a caller that needs a number must parse it and handle null or
     * non-numeric text.
     */
    data class Configs(
        val localization: Localizations? = null,
        val hideAccountsEnabled: Boolean? = null,
        val nicknamesEnabled: Boolean? = null,
        val nicknamesMaxLength: String? = null,
        val maskMemberNumberForJointAcct: Boolean? = null,
        val removeMemberNumberForJointAcct: Boolean? = null
    )

    /**
     * Screen texts, one per key, each null when absent; nothing here supplies a fallback text.
     */
    data class Localizations(
        val jointOwnerLabel: String? = null,
        val jointlyOwnedAccountDefaultLabel: String? = null,
        val accountPreferencesPageTitle: String? = null,
        val accountPreferencesIndex: String? = null,
        val accountPreferencesDropped: String? = null,
        val accountPreferencesChecked: String? = null,
        val accountPreferencesGrabbed: String? = null,
        val accountPreferencesDroppedat: String? = null,
        val accountPreferencesNicknameInvalidError: String? = null,
        val warningNicknameInput: String? = null,
        val accountPreferencesNicknameLabel: String? = null,
        val accountPreferencesNicknameSoftLimitWarning: String? = null,
        val accountPreferencesHideLabel: String? = null,
        val accountPreferencesShowAccountLabel: String? = null,
        val featureNoAccessSupportCode: String? = null,
        val accountsErrorDataSafe: String? = null,
        val featureNoAccessSubMsg: String? = null,
        val accountsNoAccountsEligibleText: String? = null,
        val accountsErrorAccountsUnavailable: String? = null,
        val featureNoAccessMsg: String? = null,
        val accountsNoAccountsLabelText: String? = null
    )
}
