package errorstatus

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory
import com.banking.bankinglibrary.model.JSON.userConfiguration.PopIOConfiguration
import config.ConfigLoader

/**
 * The error statuses of the PopIO video screen: the generic error, and the messages of the PopIO
 * configuration for a closed web socket, declined terms, no video support and a failed connection.
 */
class PopIOErrorStatusFactory {

    fun genericError(action: ErrorStatus.Action): ErrorStatus =
        ErrorStatus(action, ErrorStatusFactory.getInstance().getMessage())

    fun webSocketUnavailable(): ErrorStatus = dismiss(configuration().getWebSocketsDisconnectedMessage())

    fun termsRejected(): ErrorStatus = dismiss(configuration().getTermsDeclinedMessage())

    fun videoNotSupported(): ErrorStatus = dismiss(configuration().getVideoNoSupportMessage())

    fun videoConnectionFailed(): ErrorStatus = dismiss(configuration().getVideoConnectionFailureMessage())

    private fun configuration(): PopIOConfiguration = ConfigLoader.get(PopIOConfiguration::class.java)

    private fun dismiss(message: String): ErrorStatus =
        ErrorStatus(ErrorStatus.Action.DISMISS, ErrorStatusContainer(R.string.AlertTitle_Sorry, message))
}
