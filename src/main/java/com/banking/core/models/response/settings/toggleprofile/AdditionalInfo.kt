/*
 * Wraps a list of key and value Entry items as one additional-information block.
 */
package com.banking.core.models.response.settings.toggleprofile

data class AdditionalInfo(
    val entry: List<Entry>
)
