package com.banking.bankinglibrary.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.banking.bankinglibrary.R

/**
 * A notice shown in place of an accounts list: its kind, the text under the title and whether the
 * card gets rounded top corners.
 */
class AccountsMessageModel(
    val type: AccountsMessageType?,
    val description: String?,
    val isRounded: Boolean
) {
    /** Set when the accounts response offers utilities, which the widget shows under the message. */
    var hasUtilities: Boolean = false

    /**
     * [type] is the message type the accounts response names; each kind has its icon and a title
     * for the internal list and, where it differs, one for the external list.
     */
    enum class AccountsMessageType(
        @DrawableRes val drawableResourceId: Int,
        @StringRes val internalTitleResId: Int,
        @StringRes val externalTitleResId: Int?
    ) {
        NO_ACCOUNTS(R.drawable.error_info_icon, R.string.accounts_message_no_accounts_title, R.string.accounts_message_no_external_accounts_title),
        HIDDEN_ACCOUNTS(R.drawable.error_info_icon, R.string.accounts_message_hidden_accounts_title, null),
        ERROR(R.drawable.error_icon, R.string.accounts_message_error_title, R.string.accounts_message_external_error_title),
        DEFAULT(R.drawable.error_info_icon, R.string.accounts_message_default_title, null),
        NO_ACCOUNTS_AVAILABLE(R.drawable.error_info_icon, R.string.accounts_message_no_accounts_title, R.string.accounts_message_no_external_accounts_title),
        ACCOUNTS_UNAVAILABLE_ERROR(R.drawable.error_icon, R.string.accounts_message_error_title, R.string.accounts_message_external_error_title);

        val type: String
            get() = name
    }
}
