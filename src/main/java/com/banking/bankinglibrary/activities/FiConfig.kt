package com.banking.bankinglibrary.activities

import serialization.JsonName

/**
 * Only the globalColors object of the JSON is mapped.
 */
data class FiConfig(
    @field:JsonName("globalColors") private val globalColors: GlobalColors
)
