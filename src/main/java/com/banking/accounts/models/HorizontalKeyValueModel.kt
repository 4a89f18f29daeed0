package com.banking.accounts.models

import androidx.annotation.StyleRes
import com.banking.R

/** One row of an account card: a label and its value, both in the row's text style. */
data class HorizontalKeyValueModel(
    val textStyle: TextStyle,
    val label: String?,
    val value: String?
) {
    /** The card's first row (the main balance) is set larger than the rows under it. */
    enum class TextStyle(@StyleRes val styleResourceId: Int) {
        PARAGRAPHLEVEL1(R.style.AccountsParagraphLevel1),
        PARAGRAPHLEVEL4(R.style.AccountsParagraphLevel4)
    }
}
