/*
 * Builds the archive request body for one inbox item from the settings guid, the user alias, and
 * the campaign guid and type fixed at construction, in that order; an empty alias is still passed.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.inbox.PulsateArchiveBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class ArchiveInboxItemBodyProvider(
    private val campaignGuid: String,
    private val type: String,
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateArchiveBody {

    override fun invoke(
        settings: PulsateSettingsDBO,
        userData: PulsateUserDataDBO,
    ): PulsateArchiveBody = PulsateArchiveBody(
        settings.guid,
        userData.alias,
        campaignGuid,
        type,
    )
}
