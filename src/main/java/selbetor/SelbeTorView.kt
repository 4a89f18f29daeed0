/*
 * Callback for one SelbeTor request, which receives either an error or data, both nullable.
 */
package selbetor

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.SelbeTorResponseModel

interface SelbeTorView {
  fun onError(error: ErrorResponse?)

  fun onData(data: SelbeTorResponseModel?)
}
