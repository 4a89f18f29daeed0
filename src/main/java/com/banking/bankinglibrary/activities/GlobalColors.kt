/*
 * Gson-mapped set of colour strings, each read from the JSON key named in its annotation. Every
 * field defaults to null, so a key missing from the JSON leaves that colour null.
 */
package com.banking.bankinglibrary.activities

import com.google.gson.annotations.SerializedName

/**
 * All fields are private, so nothing outside this class reads them.
 */
data class GlobalColors(
    @field:SerializedName("primary") private val primary: String? = null,
    @field:SerializedName("secondary") private val secondary: String? = null,
    @field:SerializedName("baseNormal") private val baseNormal: String? = null,
    @field:SerializedName("baseLight") private val baseLight: String? = null,
    @field:SerializedName("baseDark") private val baseDark: String? = null,
    @field:SerializedName("baseShade") private val baseShade: String? = null,
    @field:SerializedName("background") private val background: String? = null,
    @field:SerializedName("systemNegative") private val systemNegative: String? = null
)
