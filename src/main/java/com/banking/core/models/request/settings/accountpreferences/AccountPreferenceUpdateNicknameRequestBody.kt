/*
 * Wraps a batch of nickname changes, one id and new nickname per entry.
 */
package com.banking.core.models.request.settings.accountpreferences

data class AccountPreferenceUpdateNicknameRequestBody(val accountPreferences: List<NicknameUpdate>) {
    data class NicknameUpdate(
        val id: String,
        val nickname: String
    )
}
