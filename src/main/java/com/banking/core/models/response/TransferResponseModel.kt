/*
 * Carries a transfer result as a BaseResponse subclass that wraps one nested TransferResponse.
 */
package com.banking.core.models.response

data class TransferResponseModel(val transferResponse: TransferResponse) : BaseResponse() {

    /**
     * Only the two account ids are non-null; toAccountBalance and transferFee are Double, while
     * the other balances are String.
     */
    data class TransferResponse(
        val fromAccountAvailableBalance: String?,
        val fromAccountBalance: String?,
        val fromAccountId: String,
        val regE: String?,
        val toAccountAvailableBalance: String?,
        val toAccountBalance: Double?,
        val toAccountId: String,
        val toAcctPayOffAmount: String?,
        val transferFee: Double?,
        val transferStatus: String?,
        val fiCustomerId: String?,
        val fiId: String?,
        val success: Boolean?
    )
}
