/*
 * Wraps a batch of sort position changes, pairing each id with an integer sortOrder.
 */
package com.banking.core.models.request.settings.accountpreferences

data class AccountPreferenceUpdateSortOrderRequestBody(val accountPreferences: List<SortOrderUpdate>) {
    data class SortOrderUpdate(
        val id: String,
        val sortOrder: Int
    )
}
