/*
 * Eight required string fields with no defaults, so callers must supply each one.
 */
package app.account

data class HostPromotion(
    val name: String,
    val type: String,
    val rate: String,
    val balance: String,
    val effectiveDate: String,
    val terminationDate: String,
    val expiredDate: String,
    val sequenceNumber: String
)
