package com.banking.bankinglibrary.activities

import serialization.JsonName

/**
 * Every colour is an optional string defaulting to null. Nothing here parses or checks the colour
 * format.
 */
data class GlobalColors(
    @field:JsonName("primary") private val primary: String? = null,
    @field:JsonName("secondary") private val secondary: String? = null,
    @field:JsonName("baseNormal") private val baseNormal: String? = null,
    @field:JsonName("baseLight") private val baseLight: String? = null,
    @field:JsonName("baseDark") private val baseDark: String? = null,
    @field:JsonName("baseShade") private val baseShade: String? = null,
    @field:JsonName("background") private val background: String? = null,
    @field:JsonName("systemNegative") private val systemNegative: String? = null
)
