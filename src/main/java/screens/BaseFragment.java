package screens;

import android.os.Message;
import android.view.LayoutInflater;

import com.banking.bankinglibrary.model.request.beans.PRActivateOfferInfoObj;
import com.banking.bankinglibrary.model.request.beans.PRMarkOfferServedInfoObj;

import helpers.DialogFactory;

/**
 * Base of the rewards screens: the app's page base plus the rewards requests (mark offers served,
 * activate an offer) and their replies. A successful reply closes the loading dialog and goes to
 * handleMessage, whose default runs handlePendingRequest; failures take the app's error path.
 */
public abstract class BaseFragment extends com.banking.bankinglibrary.activities.fragment.BaseFragment {

    public final DialogFactory dialogFactory = new DialogFactory();

    /** The text of the loading dialog (102): the running request's status message. */
    public int dialogMessageId;

    @Override
    public void setLoadingMessage(int statusMessageId) {
        super.setLoadingMessage(statusMessageId);
        dialogMessageId = statusMessageId;
    }

    public LayoutInflater cloneInflater(LayoutInflater inflater) {
        return createInflater(inflater);
    }

    /** Shows the host bar's action buttons, or none (0). */
    public void configureToolbar(int buttons) {
        setNavigationBarButtons(buttons);
    }

    /** Leaves this screen. */
    public void popBack() {
        finishScreen();
    }

    public void markOffersServed(PRMarkOfferServedInfoObj info, boolean quiet) {
        startRequestIf(info, quiet);
    }

    public void activateOffer(PRActivateOfferInfoObj info) {
        startLoadingRequest(info);
    }

    @Override
    public void onNetworkEvent(Message msg) {
        if (msg.arg1 == 2002) {
            onBack();
            handleMessage(msg);
        } else {
            super.onNetworkEvent(msg);
        }
    }

    public void handleMessage(Message msg) {
        handlePendingRequest();
    }

    public void handlePendingRequest() {
    }
}
