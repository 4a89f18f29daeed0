package com.obvora.internal.features.user.use_case

/** The user data field that an update writes. */
enum class PulsateUserField {
    UPDATE_FIRST_NAME,
    UPDATE_LAST_NAME,
    UPDATE_EMAIL,
    UPDATE_PHONE_NUMBER,
    UPDATE_AGE,
    UPDATE_GENDER,
    UPDATE_PRIVACY,
    UPDATE_LOCATION_UPDATES,
    UPDATE_LOCATION_WITH_BEACONS,
    UPDATE_INAPP,
    UPDATE_PUSH,
    UPDATE_AUTH,
    UPDATE_AVATAR,
    UPDATE_ALIAS
}
