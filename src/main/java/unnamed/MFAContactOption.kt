package unnamed

/**
 * Equality compares info and the actions list element by element, in order.
 */
data class MfaContactOption(
    val info: String,
    val actions: List<ContactAction>
)

/**
 * One way to reach a contact option; [id] is the server's id of the phone, email or token.
 */
data class ContactAction(
    val id: String?,
    val type: ContactActionType
)

enum class ContactActionType {
    Text, Call, Email, Authenticator, Edit, CustomerSupport
}
