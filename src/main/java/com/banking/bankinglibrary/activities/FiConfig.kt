/*
 * Gson-mapped configuration whose only field is the "globalColors" colour set.
 */
package com.banking.bankinglibrary.activities

import com.google.gson.annotations.SerializedName

data class FiConfig(
    @field:SerializedName("globalColors") private val globalColors: GlobalColors
)
