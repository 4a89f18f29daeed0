package featureflags

import com.banking.bankinglibrary.utils.Utils

/**
 * The account features the configuration turns on: a feature is on when the FI configuration's
 * modern-UI feature list for the current mode (retail or business) names it.
 */
object FeatureFlags {

    /** External (aggregated) accounts are shown and their preferences loaded. */
    @JvmStatic
    fun isEnabled(): Boolean = isExternalAccountsEnabled()

    @JvmStatic
    fun isExternalAccountsEnabled(): Boolean = Utils.isModernUiFeatureEnabled("ExternalAccounts")

    @JvmStatic
    fun isMiddleAccountsEnabled(): Boolean = Utils.isModernUiFeatureEnabled("MiddleAccounts")
}
