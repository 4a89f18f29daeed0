package com.banking.bankinglibrary.utils

/**
 * Thrown by the approve/decline parser when the server refused the action.
 */
class TransactionApprovalDeclineException(val type: TransactionApprovalDeclineErrorType) : Exception(type.name)
