/*
 * Holds an ordered list of key/value Entry items as extra data.
 */
package com.banking.core.models.request.settings.toggleprofile

data class AdditionalInfo(
    val entry: List<Entry>
)
