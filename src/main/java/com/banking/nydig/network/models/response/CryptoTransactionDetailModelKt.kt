/*
 * Shares a date-format pattern and a phone regex capturing 3-3-4 digit groups.
 */
package com.banking.nydig.network.models.response

import java.util.regex.Pattern

const val ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"

val PHONE_NUM_PATTERN: Pattern = Pattern.compile("^\\+?1(\\d{3})(\\d{3})(\\d{4})$")
