package app.account

/**
 * Every field is required; attributes are split into summary and additional lists.
 */
data class NativeAccount(
    val name: String,
    val number: String,
    val holder: String,
    val isAccountPastDue: Boolean,
    val summaryAttributes: List<NativeAccountAttribute>,
    val additionalAttributes: List<NativeAccountAttribute>,
    val hostPromotions: List<AttributeGroup>
)
