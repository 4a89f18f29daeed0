/*
 * Pairs a string key with a value of any type, and AdditionalInfo holds a list of them.
 */
package com.banking.core.models.response.settings.toggleprofile

data class Entry(
    val key: String,
    val value: Any
)
