/*
 * One key/value pair; the value is typed Any, so any object fits.
 */
package com.banking.core.models.request.settings.toggleprofile

data class Entry(
    val key: String,
    val value: Any
)
