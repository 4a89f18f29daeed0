package com.banking.bankinglibrary.utils

/**
 * How this launch relates to earlier installs; [stateName] is what Prefs keeps under "app_state".
 */
enum class AppLaunchState(val stateName: String) {
    APP_NEW_INSTALL("app_new_install"),
    APP_UPGRADE("app_upgrade")
}
