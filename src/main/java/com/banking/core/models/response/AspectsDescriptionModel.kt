/*
 * Plain holder of three nullable loading settings, with no parsing or behavior.
 */
package com.banking.core.models.response

data class AspectsDescriptionModel(
    val loadType: String?,
    val loadWithUrl: String?,
    val showOnlyOnHomePage: Boolean?
)
