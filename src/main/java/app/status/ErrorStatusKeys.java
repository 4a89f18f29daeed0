package app.status;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer;

/**
 * The error statuses named by key: shown when the fraud-policy check (MeltaTec) does not allow an
 * action. The user leaves the screen after the dialog.
 */
public class ErrorStatusKeys {

    public ErrorStatus getPolicyDeniedStatus() {
        ErrorStatusContainer container = new ErrorStatusContainer(R.string.AlertTitle_Sorry, null);
        container.setMessageId(R.string.policy_denied_message);
        return new ErrorStatus(ErrorStatus.Action.BACK, container);
    }
}
