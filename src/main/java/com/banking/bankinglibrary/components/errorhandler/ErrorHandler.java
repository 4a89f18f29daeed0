package com.banking.bankinglibrary.components.errorhandler;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

/**
 * Turns a failed request (its result status and the server's error answer) into what the screen
 * does: a signed-out session ends the session; a missing connection, or a mistake the user can
 * correct, keeps the user on the screen; any other failure leaves it.
 */
public class ErrorHandler {

    public ErrorStatus createStatus(NetworkEventListener.Status status, ErrorDataContainer error) {
        ErrorStatusContainer container = new ErrorStatusContainer(R.string.AlertTitle_Sorry, null);
        if (error != null) {
            container.setErrorCode(error.getErrorCode());
            container.setErrorType(error.getErrorType());
            container.setMessage(error.getErrorMessage());
        }
        if (status == NetworkEventListener.Status.STATUS_LOGOUT
                || status == NetworkEventListener.Status.STATUS_UNAUTHORIZED) {
            return new ErrorStatus(ErrorStatus.Action.SESSION_TIMEOUT, container);
        }
        if (status == NetworkEventListener.Status.STATUS_NO_NETWORK
                || status == NetworkEventListener.Status.STATUS_UNKNOWN_HOST) {
            container.setMessage(null);
            container.setMessageId(R.string.AlertMessage_NetworkErrorInternet);
            container.setErrorCode(null);
            return new ErrorStatus(ErrorStatus.Action.DISMISS, container);
        }
        if (status == NetworkEventListener.Status.STATUS_SERVICE_UNAVAILABLE) {
            container.setMessage(null);
            container.setErrorCode(null);
            container.setMessageId(R.string.AlertMessage_ServiceUnavailable);
            return new ErrorStatus(ErrorStatus.Action.BACK, container);
        }
        boolean userError = error != null && "USER_ERROR".equalsIgnoreCase(error.getErrorType());
        return new ErrorStatus(userError ? ErrorStatus.Action.DISMISS : ErrorStatus.Action.BACK, container);
    }

    public ErrorStatus buildStatus(NetworkEventListener.Status status, ErrorDataContainer error) {
        return createStatus(status, error);
    }

    public ErrorStatus handleError(ErrorDataContainer error) {
        return createStatus(NetworkEventListener.Status.STATUS_ERROR, error);
    }
}
