/*
 * Holds the account preferences response: institution user identifiers plus a nullable, mutable
 * list of per-account entries with identifiers, display names, flags, ordering and holder details.
 * Every property is nullable and has a default.
 */
package com.banking.core.models.response.settings.accountpreferences

import com.banking.core.models.response.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountPreferencesResponseModel(
    val institutionUserId: String? = "",
    val institutionId: String? = "",
    val institutionUserType: String? = "",
    val accountPreferences: MutableList<AccountPreferenceResponseModel?>? = mutableListOf()
): BaseResponse() {
    data class AccountPreferenceResponseModel(
        val id: String? = "",
        val hostAccountID: String? = "",
        val description: String? = "",
        val nickname: String? = "",
        val isVisible: Boolean? = false,
        val isFavorite: Boolean? = null,
        val sortOrder: Int? = 0,
        val accountNumber: String? = "",
        val ownershipType: String? = "",
        val primaryHolderId: String? = "",
        val primaryHolderName: String? = "",
        val displayPrimaryMemberNumber: String? = "",
    ): BaseResponse()
}
