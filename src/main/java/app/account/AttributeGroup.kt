package app.account

/**
 * One group of account attributes shown together, such as a host promotion.
 */
data class AttributeGroup(val attributes: List<NativeAccountAttribute>)
