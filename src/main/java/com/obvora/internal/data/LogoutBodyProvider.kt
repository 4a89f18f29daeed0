/*
 * Builds the logout request body from the settings guid and the user alias, in that order; unlike
 * the parameter maps, an empty alias is still included.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.PulsateLogoutBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal object LogoutBodyProvider : (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateLogoutBody {
    override fun invoke(
        settings: PulsateSettingsDBO,
        userData: PulsateUserDataDBO,
    ): PulsateLogoutBody = PulsateLogoutBody(
        settings.guid,
        userData.alias,
    )
}
