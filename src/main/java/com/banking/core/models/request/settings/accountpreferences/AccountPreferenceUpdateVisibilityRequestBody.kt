/*
 * Wraps a batch of visibility changes; each entry pairs an id with an isVisible flag.
 */
package com.banking.core.models.request.settings.accountpreferences

data class AccountPreferenceUpdateVisibilityRequestBody(
    val accountPreferences: List<VisibilityUpdate>,
) {
    data class VisibilityUpdate(
        val id: String,
        val isVisible: Boolean
    )
}
