/*
 * Holds the result of a transfer between two accounts: both sides' balances, fee, status and
 * related fields. The constructor is private, so outside code creates instances through the nested
 * Builder. The Builder takes the two account ids up front and lets chained setters fill the
 * optional fields in any order. build() then copies those values into a new object. Most optional
 * fields start as null.
 */
package com.banking.bankinglibrary.model.datacontainer

data class EpoxyTransferResponse private constructor(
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
) : BaseDataContainer() {

    /**
     * Both account ids are required when the builder is created, so they are never null in the
     * result.
     */
    class Builder(
        private var fromAccountId: String,
        private var toAccountId: String
    ) {
        private var fromAccountAvailableBalance: String? = null
        private var fromAccountBalance: String? = null
        private var regE: String? = null
        private var toAccountAvailableBalance: String? = null
        private var toAcctPayOffAmount: String? = null
        private var transferStatus: String? = null
        /**
         * Unlike the String fields, these two Doubles default to -1.0. A build() with no
         * transferFee call gives transferFee == -1.0, while transferFee(null) gives null.
         */
        private var toAccountBalance: Double? = -1.0
        private var transferFee: Double? = -1.0

        /**
         * Each call makes a new object from the builder's current values, so the builder can be
         * changed and built again.
         */
        fun build(): EpoxyTransferResponse {
            return EpoxyTransferResponse(
                fromAccountAvailableBalance,
                fromAccountBalance,
                fromAccountId,
                regE,
                toAccountAvailableBalance,
                toAccountBalance,
                toAccountId,
                toAcctPayOffAmount,
                transferFee,
                transferStatus
            )
        }

        /**
         * Setters return the builder for chaining; calling one twice keeps the last value.
         */
        fun fromAccountAvailableBalance(fromAccountAvailableBalance: String?): Builder {
            this.fromAccountAvailableBalance = fromAccountAvailableBalance
            return this
        }

        fun fromAccountBalance(fromAccountBalance: String?): Builder {
            this.fromAccountBalance = fromAccountBalance
            return this
        }

        fun regE(regE: String?): Builder {
            this.regE = regE
            return this
        }

        fun toAccountAvailableBalance(toAccountAvailableBalance: String?): Builder {
            this.toAccountAvailableBalance = toAccountAvailableBalance
            return this
        }

        fun toAccountBalance(toAccountBalance: Double?): Builder {
            this.toAccountBalance = toAccountBalance
            return this
        }

        fun toAcctPayOffAmount(toAcctPayOffAmount: String?): Builder {
            this.toAcctPayOffAmount = toAcctPayOffAmount
            return this
        }

        fun transferFee(transferFee: Double?): Builder {
            this.transferFee = transferFee
            return this
        }

        fun transferStatus(transferStatus: String?): Builder {
            this.transferStatus = transferStatus
            return this
        }
    }
}
