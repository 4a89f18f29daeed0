/*
 * Declares read-only state flags and a Settings value for implementers. Only selection, highlight,
 * enabled, overlay and compact state have setters here.
 */
package garvizo

import settingsdata.Settings

interface GarviZo {

    val isChecked: Boolean
    val isEnabled: Boolean
    val isHighlighted: Boolean
    val isSelected: Boolean
    val settings: Settings
    val isRequired: Boolean
    val isLocked: Boolean
    val isVisible: Boolean

    fun setSelected(selected: Boolean)
    fun setHighlighted(highlighted: Boolean)
    fun setEnabled(enabled: Boolean)

    fun setOverlayEnabled(overlayEnabled: Boolean)
    fun setCompact(compact: Boolean)
}
