/*
 * Holds the logout request's body: the guid and the user's alias.
 */
package com.obvora.internal.data.network.dto.request

import com.google.gson.annotations.SerializedName

data class PulsateLogoutBody(
    @SerializedName("guid") val guid: String,
    @SerializedName("alias") val alias: String
)
