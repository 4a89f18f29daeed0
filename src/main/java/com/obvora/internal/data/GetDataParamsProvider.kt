/*
 * Builds the query parameters for a data fetch: the settings guid, and the location given at
 * construction as "[latitude,longitude]" (for example, 51.5 and -0.12 give "[51.5,-0.12]"). It
 * also adds the alias only when non-empty, and localization_data, which is always "true".
 */
package com.obvora.internal.data

import android.location.Location
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class GetDataParamsProvider(
    private val location: Location,
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(
        settingsDBO: PulsateSettingsDBO,
        userDataDBO: PulsateUserDataDBO,
    ): Map<String, String> = HashMap<String, String>().apply {
        set("guid", settingsDBO.guid)
        set("current_location", "[${location.latitude},${location.longitude}]")
        if (userDataDBO.alias.isNotEmpty()) {
            set("alias", userDataDBO.alias)
        }
        set("localization_data", "true")
    }
}
