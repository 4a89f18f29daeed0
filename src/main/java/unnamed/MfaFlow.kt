package unnamed

/**
 * Whether the MFA contact screens add a new contact option or edit an existing one; passed as the
 * "mfaFlowType" extra by its name.
 */
enum class MFAFlowType {
    ADD, EDIT
}

/**
 * The kind of contact the add flow offers, with the label shown for it; passed on as its name.
 */
enum class ContactType(val info: String) {
    PHONE("Phone number"),
    EMAIL("Email address");

    companion object {
        /** The type whose label equals [info], or null when none does. */
        fun fromInfo(info: String): ContactType? = values().firstOrNull { it.info == info }
    }
}
