/*
 * Holds the fiToken, appToken, domain and ResponseDataList entries from a sessions response. None
 * of the four may be null.
 */
package com.banking.core.models.response

data class OndotSessionsResponse(
    val fiToken: String,
    val appToken: String,
    val domain: String,
    val responseDataList: List<ResponseDataList>
)
