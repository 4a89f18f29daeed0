/*
 * Gson-mapped FI configuration holding one optional url, null when absent.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.google.gson.annotations.SerializedName

data class BffApigeeConfig
(
 @SerializedName("url")
 val url: String? = null
) : FIConfiguration
