/*
 * Five boolean account options, all defaulting to false, so AccountConfig() turns every one off.
 */
package app.account

data class AccountConfig(
    val hideMemberNumber: Boolean = false,
    val maskAccountNumbers: Boolean = false,
    val displayUnappliedFundsBalance: Boolean = false,
    val useTotalTransferCountForRegD: Boolean = false,
    val displayCalculatedLoanPayoff: Boolean = false
)
