package app.preferences

import com.banking.settings.accountpreferences.controllers.AccountPreferencesController

/**
 * Injects the members of a AccountPreferencesController (the activity component implements it).
 */
interface LoginNavigator {
    fun inject(target: AccountPreferencesController)
}
