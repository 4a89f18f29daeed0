/*
 * Maps failures to ErrorStatus values that all use the Sorry title. A missing configuration always
 * goes BACK, and an error container goes DISMISS only when its type is USER_ERROR.
 */
package errors;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Turns the Zelle screen's failures into error dialogs: a user error keeps the user on the screen,
 * anything else leaves it.
 */
public class ErrorStatusMapper {

    public ErrorStatus missingConfigurationError() {
        return new ErrorStatus(ErrorStatus.Action.BACK, new ErrorStatusContainer(R.string.AlertTitle_Sorry,
                Utils.getResourceString(R.string.zelle_missing_configuration)));
    }

    public ErrorStatus toErrorStatus(ErrorDataContainer error) {
        // A null error or an empty message falls back to the generic unexpected-error text. For
        // example, message "" with type USER_ERROR gives the generic text with DISMISS.
        String message = error == null ? null : error.getErrorMessage();
        ErrorStatusContainer container = new ErrorStatusContainer(R.string.AlertTitle_Sorry,
                TextUtils.isEmpty(message) ? Utils.getResourceString(R.string.AlertMessage_ZelleUnexpectedError) : message);
        // Code and type are copied only when there is a container to read them from.
        if (error != null) {
            container.setErrorCode(error.getErrorCode());
            container.setErrorType(error.getErrorType());
        }
        boolean userError = error != null && "USER_ERROR".equals(error.getErrorType());
        return new ErrorStatus(userError ? ErrorStatus.Action.DISMISS : ErrorStatus.Action.BACK, container);
    }
}
