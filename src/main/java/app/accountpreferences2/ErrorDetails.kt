/*
 * Holds the details of an error dialog, all fixed at construction, and derives flags from the
 * error code that mark it as an invalid nickname, a reached nickname limit, or a recoverable
 * error.
 */
package app.accountpreferences2

/**
 * Holds the error dialog details
 */
class ErrorDetails(errorCode: Int, errorText: String?, errorSummary: String?, errorSubtext: String?, isExternalAccount: Boolean = false) {

    private val errorCode = errorCode
    private val errorText = errorText
    private val errorSummary = errorSummary
    private val errorSubtext = errorSubtext
    private val externalAccount = isExternalAccount
    private var isInvalidNickname = errorCode == INVALID_NICKNAME_ERROR_CODE
    private var isLimitReached = errorCode == NICKNAME_LIMIT_REACHED_ERROR_CODE
    /**
     * Code 1000 and the invalid-nickname code 1001 count as recoverable, while the limit-reached
     * code 1002 does not; for example, code 1002 sets only isLimitReached.
     */
    private var isRecoverable = errorCode == NO_NETWORK_RECOVERABLE_ERROR_CODE || errorCode == INVALID_NICKNAME_ERROR_CODE

    fun getErrorCode(): Int {
        return errorCode
    }

    fun isExternalAccount(): Boolean {
        return externalAccount
    }

    fun getErrorText(): String? {
        return errorText
    }

    fun getErrorSummary(): String? {
        return errorSummary
    }

    fun getErrorSubtext(): String? {
        return errorSubtext
    }

    companion object {
        private const val NO_NETWORK_RECOVERABLE_ERROR_CODE = 1000
        private const val INVALID_NICKNAME_ERROR_CODE = 1001
        private const val NICKNAME_LIMIT_REACHED_ERROR_CODE = 1002
    }
}
