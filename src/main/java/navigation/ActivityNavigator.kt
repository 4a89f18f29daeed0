package navigation

import android.app.Activity
import androidx.core.app.NavUtils

/**
 * The up and back moves of a screen.
 */
object ActivityNavigator {

    /** Up to the parent screen the manifest names; a screen with none closes. */
    @JvmStatic
    fun navigateUp(activity: Activity) {
        if (NavUtils.getParentActivityName(activity) != null) {
            NavUtils.navigateUpFromSameTask(activity)
        } else {
            activity.finish()
        }
    }

    /** Back, as the back key does. */
    @JvmStatic
    fun navigateBack(activity: Activity) {
        activity.onBackPressed()
    }
}
