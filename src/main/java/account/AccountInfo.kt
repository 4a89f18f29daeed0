/*
 * Holds one deposit account's identity, session and signature fields as mutable strings with empty
 * defaults, renders them as a bullet list for logging, and reports through isValid whether every
 * required field is filled in.
 */
package account

import com.alvetec.rdcframework.api.RDCAccountTypes

class AccountInfo {

    var userName = ""
    var userEmail = ""
    var requestor = ""
    var routing = ""
    var member = ""
    var account = ""
    var accountType = RDCAccountTypes.SAVINGS
    var accountTitle = ""
    /**
     * Stays 0 until set, and isValid needs it above 0, so an account whose timestamp was never
     * assigned is never valid.
     */
    var timestamp: Long = 0L
    var session = ""
    var mac = ""
    /**
     * The only nullable field, so describe prints "null" while it is unset.
     */
    var profile: String? = null
    val jointOwners: List<String> = arrayListOf()

    fun describe(): String {
        return """
            * userName: $userName
            * userEmail: $userEmail
            * requestor: $requestor
            * routing: $routing
            * member: $member
            * account: $account
            * accountType: $accountType
            * accountTitle: $accountTitle
            * timestamp: $timestamp
            * session: $session
            * MAC: $mac
            * profile: $profile
            * jointOwners: $jointOwners
        """.trimIndent()
    }

    // The MAC must be 32 characters and the routing number 9 digits
    val isValid: Boolean get() = mac.length == 32 && requestor.isNotEmpty() && routing.length == 9 && session.isNotEmpty() && timestamp > 0 && member.isNotEmpty() && account.isNotEmpty()
}
