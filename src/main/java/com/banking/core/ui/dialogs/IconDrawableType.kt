package com.banking.core.ui.dialogs

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.banking.core.R

/**
 * The icons a rounded-corner dialog can show; a dialog stores the icon's drawable id and finds the
 * type again from it.
 */
enum class IconDrawableType(@DrawableRes val resourceId: Int, @ColorRes val tintColor: Int? = null) {
    ERROR_ICON(R.drawable.error_icon),
    INFO_ICON(R.drawable.icon_info_svg),
    SUCCESS_ICON(R.drawable.ic_dialog_success),
    ALERT_ICON(R.drawable.ic_alert_yellow);

    companion object {
        @JvmField
        val factory = Factory

        object Factory {
            fun fromId(resourceId: Int?): IconDrawableType? = values().firstOrNull { it.resourceId == resourceId }
        }
    }
}
