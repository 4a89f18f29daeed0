/*
 * Holds nullable accessibility label strings given at construction and returns three of them
 * through getters, passing null through when no value was supplied.
 */
package app.accountpreferences2

/**
 * Stores the strings for accessibility
 */
class AccessibilityStrings(
    private val accountPreferencesPageTitle: String?,
    private val accessibilityItemIndex: String?,
    private val accessibilityItemDropped: String?,
    private val accessibilityChecked: String?,
    private val accessibilityItemGrabbed: String?,
    private val accessibilityItemDroppedatIndex: String?

) {
    /**
     * Returns the constructor's accessibilityItemDroppedatIndex value unchanged, possibly null.
     */
    fun getItemDroppedAtIndexLabel(): String? {
        return accessibilityItemDroppedatIndex
    }
    fun getItemGrabbedLabel(): String? {
        return accessibilityItemGrabbed
    }
    fun getItemIndexLabel(): String? {
        return accessibilityItemIndex
    }
}
