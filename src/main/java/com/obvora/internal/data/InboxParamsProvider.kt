/*
 * Builds inbox page query parameters from the settings guid, the page given at construction, and
 * the alias when non-empty; page 0 gives per_page "0", while any other page, such as 2, gives
 * "10".
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class InboxParamsProvider(
    private val page: Int,
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(
        settings: PulsateSettingsDBO,
        userData: PulsateUserDataDBO,
    ): Map<String, String> = HashMap<String, String>().apply {
        set("guid", settings.guid)
        set("page", "$page")
        set("per_page", if (page == 0) "0" else "10")
        if (userData.alias.isNotEmpty()) {
            set("alias", userData.alias)
        }
    }
}
