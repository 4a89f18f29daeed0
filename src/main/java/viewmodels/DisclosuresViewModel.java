/*
 * Holds the bill-pay disclosures screen's state as four LiveData values and fills them from
 * network callbacks. onNetworkEvent tells the two requests apart by msg.arg2 and their outcome by
 * msg.arg1, then posts to the matching value. Messages for any other request are ignored, and
 * nothing here starts a request.
 */
package viewmodels;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.billpay.Disclosure;
import com.banking.bankinglibrary.model.datacontainer.billpay.DisclosuresDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

import app.session.SessionState;

/**
 * State of the bill-pay disclosures screen, filled from the answers to its two requests: the
 * disclosures query (1100) and the acceptance (1101).
 */
public class DisclosuresViewModel extends ViewModel implements NetworkEventListener {

    /**
     * The values are only ever posted, never cleared, so each keeps its last value and hands it
     * again to an observer that subscribes later.
     */
    private final MutableLiveData<Disclosure> disclosure = new MutableLiveData<>();
    private final MutableLiveData<Boolean> disclosureAccepted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> noDisclosures = new MutableLiveData<>();
    private final MutableLiveData<Boolean> acceptError = new MutableLiveData<>();

    /** The first disclosure the user has still to accept. */
    public MutableLiveData<Disclosure> getDisclosure() {
        return disclosure;
    }

    public MutableLiveData<Boolean> getDisclosureAccepted() {
        return disclosureAccepted;
    }

    /** True when the query failed or found nothing to accept. */
    public MutableLiveData<Boolean> getNoDisclosures() {
        return noDisclosures;
    }

    public MutableLiveData<Boolean> getAcceptError() {
        return acceptError;
    }

    @Override
    public void onNetworkEvent(Message msg) {
        // Only an arg1 of exactly 2002 counts as success. Any other value takes the failure branch
        // of whichever request arg2 names.
        boolean success = msg.arg1 == 2002;
        if (msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_DISCLOSURES) {
            // The reply is read from the session's shared store, keyed by the container's class
            // name, not from the message. A missing entry gives null and the empty branch.
            DisclosuresDataContainer container = (DisclosuresDataContainer) SessionState.getInstance()
                    .getDataContainer(DisclosuresDataContainer.class.getName());
            if (success && container != null && !container.getDisclosures().isEmpty()) {
                disclosure.postValue(container.getDisclosures().get(0));
            } else {
                // A failed query, a missing container and an empty list all end here alike.
                noDisclosures.postValue(true);
            }
        } else if (msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_ACCEPT_DISCLOSURE) {
            if (success) {
                disclosureAccepted.postValue(true);
            } else {
                acceptError.postValue(true);
            }
        }
    }
}
