/*
 * Reads session-scoped data for other layers: account lookups use the AccountDetailsDataContainer
 * held by the SessionState singleton, and the identity and request values come from SessionState,
 * the login vault and Utils. No method keeps state of its own, so each call reads SessionState
 * again and returns whatever the session holds at that moment. The account methods return null or
 * an empty list when no container is registered. getCurrentUserId, getMemberId and getSessionId
 * instead throw IllegalStateException when their session value is missing.
 */
package com.banking.bankinglibrary.data

import app.pelnovia.accountNumberOf
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Utils
import app.auth.keys.getDefaultProfileKey as resolveConsumerKey
import app.auth.keys.getDefaultProfileSecret as resolveConsumerSecret
import oauth.signing.OAuthUtil
import app.session.SessionState
import app.login.VaultManager
import app.login.VaultUtils

class AccountRepository : Repository() {

    /**
     * Returns the first account whose number, as computed by accountNumberOf, equals the argument.
     * It returns null when the container is absent or nothing matches.
     */
    fun findAccountByNumber(accountNumber: String): Account? {
        val container = SessionState.getInstance()
            .getDataContainer(AccountDetailsDataContainer::class.java.name) as AccountDetailsDataContainer?
            ?: return null
        return container.list.firstOrNull { accountNumberOf(it) == accountNumber }
    }

    /**
     * The result follows the order of the input list, not of the container: for input numbers [B,
     * A] it returns [accountB, accountA]. Numbers without a matching account are dropped, and a
     * number repeated in the input adds the same account twice.
     */
    fun getEligibleAccounts(pelnoViaEligibleAccounts: List<PelnoViaEligibleAccount>): List<Account> {
        val container = SessionState.getInstance()
            .getDataContainer(AccountDetailsDataContainer::class.java.name) as AccountDetailsDataContainer?
            ?: return emptyList()
        val eligibleAccounts = mutableListOf<Account>()
        pelnoViaEligibleAccounts.forEach { eligibleAccount ->
            container.list.firstOrNull { accountNumberOf(it) == eligibleAccount.accountNumber }
                ?.also { eligibleAccounts.add(it) }
        }
        return eligibleAccounts
    }

    fun getAuthorizationHeader(): String {
        val vault = VaultManager.getVault(VaultUtils.getLoginClass())
        // Signs with the consumer key and secret read from the login class's vault, plus the
        // session's challenge code and security answer. The signature URL is the formatted string
        // built from the normalized fiid resource.
        val authorizationHeader = OAuthUtil.signRequestWithToken(
            vault.getValue(resolveConsumerKey()),
            vault.getValue(resolveConsumerSecret()),
            SessionState.getInstance().getChallengeCode(),
            SessionState.getInstance().getSecurityAnswer(),
            Utils.getFormattedString(
                R.string.sso_signature_url,
                Utils.normalizeDiId(
                    Utils.getStringForId(
                        R.string.fiid
                    )
                )
            ),
            0
        )
        return authorizationHeader
    }

    fun getCurrentUserId(): String {
        val userId = SessionState.getInstance().getSelectedAccountGuid()
            ?: throw IllegalStateException("[getCurrentUserId] should only be accessed from a logged in context.")
        return userId
    }

    fun getPlatformName(): String? {
        return Utils.getLocalIpAddress()
    }

    fun getNormalizedFiid(): String {
        // Replaces every occurrence of "DI", so a value such as "DI1234" becomes "01234".
        return Utils.getStringForId(R.string.fiid).replace("DI", "0")
    }

    fun getMemberId(memberNumberString: String): String {
        // Uses the argument as a key into the session headers map and throws when that key is
        // absent.
        return SessionState.getInstance().getHeaders()[memberNumberString]
            ?: throw IllegalStateException("[getMemberId] should only be accessed from a logged in context.")
    }

    fun getDeviceId(): String {
        return AppIdentity.getAppTypeName()
    }

    fun getOpenAccountsByType(type: Account.AccountTypeEnum): List<Account> {
        val container = SessionState.getInstance()
            .getDataContainer(AccountDetailsDataContainer::class.java.name) as AccountDetailsDataContainer?
            ?: return emptyList()
        // The status match is exact and case-sensitive, so "Open" or "OPEN " is left out.
        return container.list.filter { it.accountTypeEnum == type && it.accountStatus == "OPEN" }
    }

    fun getSessionId(): String {
        val sessionId = SessionState.getInstance().getCurrentScreen()
            ?: throw IllegalStateException("[getSessionId] should only be accessed from a logged in context.")
        return sessionId
    }

    fun generateUuid(): String {
        return Utils.getUUID()
    }

    fun getUserAgent(): String {
        return Utils.getUserAgent(AppConstants.AppType.MOBILE)
    }
}
