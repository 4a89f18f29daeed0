package app.account

import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey

/**
 * The attribute keys that configuration hides from an account's details.
 */
data class SuppressedAttributes(val attributes: List<NativeAccountAttributeKey>)
