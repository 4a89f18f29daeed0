/*
 * Holds the archive request's body: guid, alias, and the inbox item's guid and type.
 */
package com.obvora.internal.data.network.dto.request.inbox

import com.google.gson.annotations.SerializedName

data class PulsateArchiveBody(
    @SerializedName("guid") val guid: String,
    @SerializedName("alias") val alias: String,
    @SerializedName("campaign_guid") val campaignGuid: String,
    @SerializedName("type") val type: String
)
