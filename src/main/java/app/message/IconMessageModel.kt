/*
 * An immutable value pairing an icon resource id, optional message text and a background color.
 */
package app.message

data class IconMessageModel(
    val iconResourceId: Int,
    val message: String?,
    val backgroundColor: Int
)
