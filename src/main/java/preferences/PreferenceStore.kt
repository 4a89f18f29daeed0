package preferences

import android.content.SharedPreferences

/**
 * One-time hints kept as boolean flags in the settings: a cleared flag is not shown again.
 */
object PreferenceStore {
    fun clearFlag(settings: SharedPreferences, key: String) {
        settings.edit().putBoolean(key, false).apply()
    }
}
