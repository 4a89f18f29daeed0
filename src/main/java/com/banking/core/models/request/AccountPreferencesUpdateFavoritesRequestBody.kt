/*
 * Request body setting the favourite flag for accounts by id; list entries may be null.
 */
package com.banking.core.models.request

data class AccountPreferencesUpdateFavoritesRequestBody(
    val accountPreferences: List<FavoritesUpdate?>
) {
    data class FavoritesUpdate(
        val id: String,
        val isFavorite: Boolean
    )
}
