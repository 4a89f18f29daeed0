/*
 * Immutable answer on how to proceed with a deposit; the method defaults to DENY when it is
 * omitted.
 */
package account

import com.alvetec.rdcframework.api.RDCDepositContinuationMethod

class DepositContinuation(
    val method: RDCDepositContinuationMethod = RDCDepositContinuationMethod.DENY,
    val actionId: String?,
    val actionDescription: String?,
    val memo: String?,
    val shouldConfirm: Boolean,
)
