package app.trading

import com.banking.core.models.response.ErrorResponse

/**
 * Generic outcome callback: success carries no data, and failure carries the error.
 */
interface ResultListener {
    fun onSuccess()
    fun onFailure(error: ErrorResponse)
}
