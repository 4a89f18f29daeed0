/*
 * Account data plus three mutable lists; editing any list in place changes equals and hashCode.
 */
package app.account

data class NativeAccount(
    val name: String,
    val number: String,
    val holder: String,
    val isAccountPastDue: Boolean,
    val summaryAttributes: MutableList<NativeAccountAttribute>,
    val additionalAttributes: MutableList<NativeAccountAttribute>,
    val hostPromotions: MutableList<AttributeGroup>
)
