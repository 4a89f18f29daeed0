/*
 * Pairs a NativeAccountAttributeKey with label and value strings.
 */
package app.account

import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey

data class NativeAccountAttribute(
    val key: NativeAccountAttributeKey,
    val label: String,
    val value: String
)
