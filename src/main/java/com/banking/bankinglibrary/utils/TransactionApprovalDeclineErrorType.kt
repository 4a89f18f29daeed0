package com.banking.bankinglibrary.utils

/**
 * Why the server refused an approve or decline, read from the answer's error code.
 */
enum class TransactionApprovalDeclineErrorType(val code: String?) {
    UNKNOWN(null);

    companion object {
        @JvmStatic
        fun getType(code: String?): TransactionApprovalDeclineErrorType =
            values().firstOrNull { it.code != null && it.code.equals(code, ignoreCase = true) } ?: UNKNOWN
    }
}
