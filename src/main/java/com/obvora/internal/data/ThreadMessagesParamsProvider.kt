/*
 * Builds thread message query parameters from the settings guid and the guid given at
 * construction. That guid goes under talk_guid when isTalk is true and under campaign_guid
 * otherwise, so only one of the two keys is set. The alias is added only when non-empty.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class ThreadMessagesParamsProvider(
    private val isTalk: Boolean,
    private val campaignGuid: String,
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(
        settings: PulsateSettingsDBO,
        userData: PulsateUserDataDBO,
    ): Map<String, String> = HashMap<String, String>().apply {
        set("guid", settings.guid)
        set(if (isTalk) "talk_guid" else "campaign_guid", campaignGuid)
        if (userData.alias.isNotEmpty()) {
            set("alias", userData.alias)
        }
    }
}
