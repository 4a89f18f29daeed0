/*
 * Changes one field of the stored user data by reading the current record, setting the field
 * chosen by the key, and writing the whole record back. The read and the write run within a single
 * Room transaction, so they form one unit. Text fields take the value as given, while flag fields
 * are parsed from the string.
 */
package com.obvora.internal.features.user.use_case.cases.data

import androidx.room.withTransaction
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.features.user.use_case.PulsateUserField

class PulsateUpdateUserData(
    private val roomDatabase: PulsateAppDatabase,
    private val repo: PulsateUserRepo,
) {

    suspend operator fun invoke(key: PulsateUserField, value: String) {
        roomDatabase.withTransaction {
            val currentUserData = repo.getUserData()

            when (key) {
                PulsateUserField.UPDATE_FIRST_NAME -> {
                    currentUserData.firstName = value
                }

                PulsateUserField.UPDATE_LAST_NAME -> {
                    currentUserData.lastName = value
                }

                PulsateUserField.UPDATE_EMAIL -> {
                    currentUserData.email = value
                }

                PulsateUserField.UPDATE_PHONE_NUMBER -> {
                    currentUserData.phoneNumber = value
                }

                PulsateUserField.UPDATE_AGE -> {
                    currentUserData.age = value
                }

                PulsateUserField.UPDATE_GENDER -> {
                    currentUserData.gender = value
                }

                PulsateUserField.UPDATE_PRIVACY -> {
                    // Only the exact lowercase string "true" sets a flag; "TRUE", "1" or an empty
                    // value all give false.
                    currentUserData.privacy = (value == "true")
                }

                PulsateUserField.UPDATE_LOCATION_UPDATES -> {
                    // One value drives three flags together, so location, beacon and geofence
                    // settings cannot be set apart through this key.
                    currentUserData.locationEnabled = (value == "true")
                    currentUserData.beaconEnabled = (value == "true")
                    currentUserData.geofenceEnabled = (value == "true")
                }

                PulsateUserField.UPDATE_LOCATION_WITH_BEACONS -> {
                    currentUserData.sendLocationWithBeacons = (value == "true")
                }

                PulsateUserField.UPDATE_INAPP -> {
                    currentUserData.inAppEnabled = (value == "true")
                }

                PulsateUserField.UPDATE_PUSH -> {
                    currentUserData.pushEnabled = (value == "true")
                }

                PulsateUserField.UPDATE_AUTH -> {
                    currentUserData.authorized = (value == "true")
                }

                PulsateUserField.UPDATE_AVATAR -> {
                    currentUserData.avatar = value
                }

                PulsateUserField.UPDATE_ALIAS -> {
                    currentUserData.alias = value
                }
            }

            // The whole record is written back, so every other field read above is kept and only
            // the chosen one changes.
            repo.updateUserData(currentUserData)
        }
    }

}
