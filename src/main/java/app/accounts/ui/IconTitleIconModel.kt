/*
 * Holds icon, title and action data; only isRightIconSelected can change.
 */
package app.accounts.ui

data class IconTitleIconModel(
    val iconUrl: String?,
    val title: String?,
    val iconResourceId: Int,
    var isRightIconSelected: Boolean,
    val actionId: String?
)
