package app.navigation

import android.content.Intent

import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item

/**
 * Stores the data required to navigate onward from an [IFSActivityController].
 *
 * @param currentActivity Activity Controller performing navigation.
 * @param targetItem  Next target item.
 * @param intent Next target intent
 * @param shouldUseIntentAsItIs  Whether the intent is used as it is.
 * @param isMoreMenu  Boolean indicates if the tap is from the more menu.
 * @param shouldShowSpeedBump Whether a speed bump is shown. Default in [Builder] is true.
 * @param shouldFinishCurrentActivity True if the current activity should be finished upon navigation, false otherwise.
 * @param currentFeatureId Feature id.
 * @param currentBottomNavId Bottom navigation id.
 * @param toTransferAccountId Preselected transfer account ID.
 */
data class NavigationRequest private constructor(
    val currentActivity: IFSActivityController,
    val targetItem: Item?,
    val intent: Intent?,
    val shouldUseIntentAsItIs: Boolean,
    val isMoreMenu: Boolean,
    var shouldShowSpeedBump: Boolean,
    val shouldFinishCurrentActivity: Boolean,
    val currentFeatureId: String?,
    val currentBottomNavId: Int?,
    val toTransferAccountId: String?
) {
    /**
     * Declared in the body, so the generated equals, hashCode and copy leave it out; it is
     * computed once from the controller's runtime class.
     */
    val activityName = currentActivity.javaClass.simpleName

    /**
     * Prints activityName instead of the controller object itself.
     */
    override fun toString(): String {
        return "{\n" +
                "\"currentActivity\": $activityName, \n" +
                "\"targetItem\":  $targetItem, \n" +
                "\"intent\":   $intent, \n" +
                "\"shouldUseIntentAsItIs\":  $shouldUseIntentAsItIs, " +
                "\"isMoreMenu\":  $isMoreMenu, " +
                "\"shouldShowSpeedBump\":  $shouldShowSpeedBump, " +
                "\"shouldFinishCurrentActivity\":  $shouldFinishCurrentActivity, \n" +
                "\"currentFeatureId\":  $currentFeatureId, \n" +
                "\"currentBottomNavId\":  $currentBottomNavId, \n" +
                "\"toTransferAccountId\":  $toTransferAccountId}"
    }

    /**
     * The only way to create a request, since the constructor is private. Defaults: speed bump
     * shown, every other flag false, optional values null.
     */
    class Builder(private val currentActivity: IFSActivityController) {
        private var targetItem: Item? = null
        private var intent: Intent? = null
        private var shouldUseIntentAsItIs: Boolean = false
        private var isMoreMenu: Boolean = false
        private var shouldFinishCurrentActivity: Boolean = false
        private var shouldShowSpeedBump: Boolean = true
        private var featureId: String? = null
        private var bottomNavId: Int? = null
        private var transferAccountId: String? = null

        /**
         * Each call creates a new request from the current builder state, so one builder can
         * produce several requests.
         */
        fun build(): NavigationRequest {
            return NavigationRequest(currentActivity, targetItem, intent, shouldUseIntentAsItIs, isMoreMenu, shouldShowSpeedBump, shouldFinishCurrentActivity, featureId, bottomNavId, transferAccountId)
        }

        /**
         * Setters return this builder for chaining; nullable ones accept null to clear a value set
         * earlier.
         */
        fun setBottomNavId(bottomNavId: Int?) = apply { this.bottomNavId = bottomNavId }
        fun setFeatureId(featureId: String?) = apply { this.featureId = featureId }
        fun setIntent(intent: Intent?) = apply { this.intent = intent }
        fun setMoreMenu(isMoreMenu: Boolean) = apply { this.isMoreMenu = isMoreMenu }
        fun setShouldFinishCurrentActivity(shouldFinish: Boolean) = apply { this.shouldFinishCurrentActivity = shouldFinish }
        /**
         * shouldShowSpeedBump stays a var on the built request and still takes part in equals and
         * hashCode.
         */
        fun setShouldShowSpeedBump(shouldShowSpeedBump: Boolean) = apply { this.shouldShowSpeedBump = shouldShowSpeedBump }
        fun setShouldUseIntentAsItIs(shouldUseIntentAsItIs: Boolean) = apply { this.shouldUseIntentAsItIs = shouldUseIntentAsItIs }
        fun setTargetItem(item: Item?) = apply { this.targetItem = item }
        fun setTransferAccountId(toTransferAccountId: String?) = apply { this.transferAccountId = toTransferAccountId }
    }
}
