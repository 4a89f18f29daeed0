package unnamed

/**
 * Equality compares info and the actions list element by element, in order.
 */
data class MfaContactOption(
    val info: String,
    val actions: List<ContactAction>
)
