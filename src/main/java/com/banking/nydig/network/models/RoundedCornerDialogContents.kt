package com.banking.nydig.network.models

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import buttonstyles.ButtonStyleProvider
import com.banking.core.ui.dialogs.IconDrawableType

/**
 * What a crypto screen's rounded-corner dialog shows: its id, icon, texts, buttons and button style.
 */
data class RoundedCornerDialogContents(
    val dialogId: Int? = null,
    val icon: IconDrawableType? = null,
    @DrawableRes val customIconResId: Int? = null,
    @DimenRes val customIconSizeResId: Int? = null,
    val title: String? = null,
    val summary: String? = null,
    val primaryButtonText: String? = null,
    val secondaryButtonText: String? = null,
    val style: ButtonStyleProvider? = null
)
