/*
 * Maps the current session to the names of stored preference and vault entries, each with a
 * business and a consumer variant. Most resolve functions take two defaults from SessionState:
 * isTinEnabled picks the business name, and getRememberedFlag marks a switched profile. In that
 * case the selected recipient id decides instead. The get and getDefault wrappers only forward,
 * and the defaults are read again on every call, so results follow state changes.
 */
package app.auth.keys

import app.session.SessionState

/**
 * Only the customer flag is passed, so profileSwitched still comes from SessionState, and the flag
 * is ignored whenever the remembered flag is true.
 */
fun getBioIdKey(isBmaCustomer: Boolean): String = resolveBioIdKey(isBmaCustomer)

// A switched profile is resolved by the selected profile's type instead of the customer flag
fun resolveBioIdKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    profileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    // A switched profile yields the business name only when the selected recipient id equals
    // exactly "BUSINESS"; any other value gives the consumer name.
    return if (profileSwitched) {
        if (SessionState.getInstance().getSelectedRecipientId() == "BUSINESS") "business_bio_id"
        else "consumer_bio_id"
    } else if (isBmaCustomer) "business_bio_id" else "consumer_bio_id"
}

/**
 * The state is not cached here, so calling this before and after the remembered flag changes can
 * return different names.
 */
fun getDefaultBioIdKey(): String = resolveBioIdKey()

fun getDefaultBioUuidKey(): String = resolveBioUuidKey()

fun getBioUuidKey(isBmaCustomer: Boolean): String = resolveBioUuidKey(isBmaCustomer)

fun resolveBioUuidKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    profileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    return if (profileSwitched) {
        if (SessionState.getInstance().getSelectedRecipientId() == "BUSINESS") "business_bio_uuid"
        else "consumer_bio_uuid"
    } else if (isBmaCustomer) "business_bio_uuid" else "consumer_bio_uuid"
}

fun getDefaultBioVaultKey(): String = resolveBioVaultKey()

fun getBioVaultKey(isBmaCustomer: Boolean): String = resolveBioVaultKey(isBmaCustomer)

fun resolveBioVaultKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    profileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    return if (profileSwitched) {
        if (SessionState.getInstance().getSelectedRecipientId() == "BUSINESS") "business_bio_vault"
        else "consumer_bio_vault"
    } else if (isBmaCustomer) "business_bio_vault" else "consumer_bio_vault"
}

fun getDefaultSaveUsernameKey(): String = getSaveUsernameKey()

/**
 * There is no switched-profile branch, so this name follows only isTinEnabled even while a profile
 * is switched.
 */
fun getSaveUsernameKey(isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled()): String {
    return if (isBmaCustomer) "save_business_username" else "save_consumer_username"
}

fun getDefaultUsernameKey(): String = resolveUsernameKey()

fun resolveUsernameKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    profileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    return if (profileSwitched) {
        if (SessionState.getInstance().getSelectedRecipientId() == "BUSINESS") "business_username"
        else "consumer_username"
    } else if (isBmaCustomer) "business_username" else "consumer_username"
}

fun getDefaultFpVaultKey(): String = resolveFpVaultKey()

/**
 * These are upper-case, prefixed names, and the only wrappers are the default one and
 * getFingerprintLoginKey.
 */
fun resolveFpVaultKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    profileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    return if (profileSwitched) {
        if (SessionState.getInstance().getSelectedRecipientId() == "BUSINESS") "BMA_FP_VAULT"
        else "CMA_FP_VAULT"
    } else if (isBmaCustomer) "BMA_FP_VAULT" else "CMA_FP_VAULT"
}

fun getDefaultAlternateCredentialKey(): String = resolveAlternateCredentialKey()

fun getAlternateCredentialKey(isBmaCustomer: Boolean): String =
        resolveAlternateCredentialKey(isBmaCustomer)

fun resolveAlternateCredentialKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    profileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    return if (profileSwitched) {
        if (SessionState.getInstance().getSelectedRecipientId() == "BUSINESS")
            "AlternateBusinessCredential"
        else "AlternateCredential"
    } else if (isBmaCustomer) "AlternateBusinessCredential" else "AlternateCredential"
}

fun getAlternateCredentialIdKey(isBmaCustomer: Boolean): String =
        resolveAlternateCredentialIdKey(isBmaCustomer)

fun resolveAlternateCredentialIdKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    profileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    // The result is chosen the same way as in resolveAlternateCredentialKey, with "Id" appended to
    // each name.
    return if (profileSwitched) {
        if (SessionState.getInstance().getSelectedRecipientId() == "BUSINESS")
            "AlternateBusinessCredentialId"
        else "AlternateCredentialId"
    } else
            if (isBmaCustomer) "AlternateBusinessCredentialId"
            else "AlternateCredentialId"
}

fun getDefaultProfileKey(): String = resolveProfileKey()

fun getProfileKey(isBmaCustomer: Boolean): String = resolveProfileKey(isBmaCustomer)

fun resolveProfileKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    isProfileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    // When switched, a single linked name is returned whatever the business flag or recipient id
    // is, unlike the other resolvers.
    return if(isProfileSwitched) {
        getLinkedProfileKey()
    } else {
        if (isBmaCustomer) "BusinessKey" else "ConsumerKey"
    }
}

fun getDefaultProfileSecret(): String = resolveProfileSecret()

fun getProfileSecret(isBmaCustomer: Boolean): String = resolveProfileSecret(isBmaCustomer)

fun resolveProfileSecret(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    isProfileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    return if(isProfileSwitched) {
        getLinkedProfileSecret()
    } else {
        if (isBmaCustomer) "BusinessSecret" else "ConsumerSecret"
    }
}

fun getLinkedProfileKey(): String {
    return "LinkedProfileKey"
}

fun getLinkedProfileSecret(): String {
    return "LinkedProfileSecret"
}

fun getLinkedProfileVaultName(): String {
    return "LinkedProfileVaultName"
}

fun getDefaultVaultName(): String =
        getVaultName()

/**
 * The vault name ignores the switched state; the linked profile's vault name comes only from
 * getLinkedProfileVaultName.
 */
fun getVaultName(isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled()): String =
        if (isBmaCustomer) "BusinessVaultName" else "ConsumerVaultName"

fun getDefaultPreferredLoginKey(): String = resolvePreferredLoginKey()

fun getPreferredLoginKey(isBmaCustomer: Boolean): String = resolvePreferredLoginKey(isBmaCustomer)

fun resolvePreferredLoginKey(
    isBmaCustomer: Boolean = SessionState.getInstance().isTinEnabled(),
    profileSwitched: Boolean = SessionState.getInstance().getRememberedFlag()
): String {
    return if (profileSwitched) {
        if (SessionState.getInstance().getSelectedRecipientId() == "BUSINESS") "bma_preferred_login"
        else "cma_preferred_login"
    } else if (isBmaCustomer) "bma_preferred_login" else "cma_preferred_login"
}

/**
 * This returns exactly what getDefaultFpVaultKey returns.
 */
fun getFingerprintLoginKey(): String = getDefaultFpVaultKey()

/**
 * Logs the key names resolved for the current session state (which profile's keys are in use).
 */
fun logPreferenceKeys() {
    // Each getDefault call reads SessionState on its own, so a state change during the call could
    // mix variants in one log line.
    logging.Logger.log(
        "PreferenceKeys", "bioId=" + getDefaultBioIdKey() + " bioVault=" + getDefaultBioVaultKey() +
                " fpVault=" + getDefaultFpVaultKey() + " profile=" + getDefaultProfileKey() +
                " vault=" + getDefaultVaultName() + " preferredLogin=" + getDefaultPreferredLoginKey()
    )
}

/**
 * The same keys under the names the login screens use; the flag picks the business (true) or the
 * consumer (false) user's key.
 */
object PreferenceKeys {
    /**
     * Passing false for profileSwitched makes the result depend only on the argument. For example,
     * true gives "business_username" even while a consumer profile is switched in.
     */
    @JvmStatic fun savedUsernameKey(isBmaCustomer: Boolean): String = resolveUsernameKey(isBmaCustomer, false)
    @JvmStatic fun savedUsernameKey(): String = getDefaultUsernameKey()
    /**
     * This overload takes an explicit flag, while rememberMeKey resolves the same kind of name
     * from isTinEnabled.
     */
    @JvmStatic fun userSavedKey(isBmaCustomer: Boolean): String = getSaveUsernameKey(isBmaCustomer)
    @JvmStatic fun rememberMeKey(): String = getDefaultSaveUsernameKey()
    @JvmStatic fun biometricEnrolledKey(isBmaCustomer: Boolean): String = resolveBioIdKey(isBmaCustomer, false)
    @JvmStatic fun preferredLoginModeKey(): String = getDefaultPreferredLoginKey()
    @JvmStatic fun getDefaultBioIdKey(): String = resolveBioIdKey()
    @JvmStatic fun getDefaultUsernameKey(): String = resolveUsernameKey()
    @JvmStatic fun getDefaultSaveUsernameKey(): String = getSaveUsernameKey()
    @JvmStatic fun getProfileKey(): String = getDefaultProfileKey()
    @JvmStatic fun getProfileSecret(): String = getDefaultProfileSecret()
    /**
     * This gives the same value as getProfileKey, so it can be "BusinessKey" or "LinkedProfileKey"
     * depending on the session.
     */
    @JvmStatic fun getConsumerKeyName(): String = getDefaultProfileKey()
    @JvmStatic fun getConsumerSecretName(): String = getDefaultProfileSecret()
}

/**
 * This is an alias of getDefaultPreferredLoginKey, so it depends on session state in the same way.
 */
fun getLoginPreferenceKey(): String = getDefaultPreferredLoginKey()

/**
 * The saved user name of the consumer (false) or business (true) user; one that decrypts means a
 * user has signed in on this device before.
 */
fun getPreLoginKey(isBmaCustomer: Boolean = false): String = resolveUsernameKey(isBmaCustomer, false)
