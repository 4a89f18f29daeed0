/*
 * Builds the query parameters for one inbox item: the settings guid, the item guid and type under
 * the bracketed keys item[guid] and item[type], and the alias only when it is non-empty.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class InboxItemParamsProvider(
    private val itemGuid: String,
    private val type: String,
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(
        settings: PulsateSettingsDBO,
        userData: PulsateUserDataDBO,
    ): Map<String, String> = HashMap<String, String>().apply {
        set("guid", settings.guid)
        set("item[guid]", itemGuid)
        set("item[type]", type)
        if (userData.alias.isNotEmpty()) {
            set("alias", userData.alias)
        }
    }
}
