package prefs

import app.auth.keys.FingerprintLoginManager
import app.auth.keys.PreferenceKeys
import app.session.SessionState
import com.banking.bankinglibrary.utils.Prefs

/**
 * The users the sign-in screen keeps on this device: which of the two (retail or business) is
 * selected, removing the current one, and turning saved users off.
 */
class SavedUserStore private constructor() {

    companion object {
        private val instance = SavedUserStore()

        @JvmStatic
        fun getInstance(): SavedUserStore = instance
    }

    /** The retail user selected means the business user ("BmaCurrentUser") is not. */
    fun setRetailUserSelected(selected: Boolean) {
        Prefs.putBoolean("BmaCurrentUser", !selected)
    }

    /**
     * Drops the saved user of the current customer type, with its saved flag and its biometric
     * sign-in, before another user is saved in its place.
     */
    fun clearSavedUser() {
        val isBusiness = SessionState.getInstance().isTinEnabled()
        Prefs.remove(PreferenceKeys.savedUsernameKey(isBusiness))
        Prefs.putBoolean(PreferenceKeys.userSavedKey(isBusiness), false)
        FingerprintLoginManager.getInstance().disableFingerprint(isBusiness)
    }

    /** Neither saved user is offered any more. */
    fun disableSavedUsers() {
        Prefs.putBoolean(PreferenceKeys.userSavedKey(true), false)
        Prefs.putBoolean(PreferenceKeys.userSavedKey(false), false)
    }
}
