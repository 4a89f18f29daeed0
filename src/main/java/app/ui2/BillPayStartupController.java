/*
 * Starts the bill-pay startup work. startBillPay picks the sub-requests the session still lacks,
 * registers an inner listener on SessionState and hands the whole list to BillPayStartupService in
 * one intent. The listener turns each message it receives into a sticky event on the shared cache
 * bus, and the last such event is kept in pendingEvent. cancelPending posts that event again and
 * forgets it, while reset and each new startBillPay forget it without posting. getInstance returns
 * a lazily created shared instance.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.events.NetworkMessageEvent;
import app.events.NetworkEvent;
import app.events.StatusEvent;
import app.session.SessionState;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayDataChangeObj;
import com.banking.bankinglibrary.model.request.beans.BillPayUserIdInfoObj;
import com.banking.bankinglibrary.model.request.beans.PayeeInfoObj;
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj;
import com.banking.bankinglibrary.services.BillPayStartupService;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

public class BillPayStartupController {

    public static BillPayStartupController instance;
    /**
     * Last event posted by queueResult or queueError; cancelPending posts it again, while reset
     * and startBillPay discard it.
     */
    public NetworkEvent pendingEvent = null;

    public static BillPayStartupController getInstance() {
        if (instance == null) {
            instance = new BillPayStartupController();
        }
        return instance;
    }

    public synchronized void reset() {
        pendingEvent = null;
    }

    // -------------------------------------------------------------------------
    // Request builders
    // -------------------------------------------------------------------------

    public final BillPayBaseInfoObj buildUserIdRequest() {
        BillPayBaseInfoObj obj = new BillPayUserIdInfoObj();
        obj.setPriority(1);
        return obj;
    }

    public final BillPayBaseInfoObj buildDataChangeRequest() {
        BillPayBaseInfoObj obj = new BillPayDataChangeObj();
        obj.setPriority(1);
        return obj;
    }

    public final BillPayBaseInfoObj buildPayeeRequest() {
        BillPayBaseInfoObj obj = new PayeeInfoObj();
        obj.setPriority(2);
        return obj;
    }

    public final BaseInfoObj buildSecureConfigRequest() {
        return new SecureConfigObj();
    }

    // -------------------------------------------------------------------------
    // Cache-miss checks
    // -------------------------------------------------------------------------

    public final boolean isPayeeContainerMissing() {
        // Payee data is held in the session under the container's class name, so a null lookup
        // makes startBillPay add the payee request.
        final PayeeDataContainer container = (PayeeDataContainer) SessionState.getInstance()
                .getDataContainer(PayeeDataContainer.class.getName());
        return container == null;
    }

    // -------------------------------------------------------------------------
    // Pending event
    // -------------------------------------------------------------------------

    public synchronized void cancelPending() {
        // Posts the held event again as sticky before clearing it, so nothing is posted when no
        // event has been queued since the last start or reset.
        if (pendingEvent != null) {
            Utils.getCacheInstance().postSticky(pendingEvent);
            pendingEvent = null;
        }
    }

    // -------------------------------------------------------------------------
    // Start — batches all missing sub-requests into one startService() call
    // -------------------------------------------------------------------------

    /**
     * Collects the startup requests that are still needed and hands them to
     * {@link BillPayStartupService} in a single intent. Results arrive through
     * {@link ServiceEventListener}.
     */
    public synchronized void startBillPay(final Context context, final boolean unregistered) {
        // Drops any event from an earlier run so that cancelPending cannot post an old result
        // again.
        pendingEvent = null;

        final SessionState session = SessionState.getInstance();
        final ArrayList requests = new ArrayList<>();

        // The user-id request is added only when the session has no bill-pay user id, and the
        // data-change request is always added. Example: a registered user whose id and payee
        // container are both present gets a list of one request, while an unregistered user with
        // neither gets four.
        if (!AppConfig.hasBillPayUserId(session)) {
            requests.add(buildUserIdRequest());
        }
        requests.add(buildDataChangeRequest());
        if (unregistered) {
            final BaseInfoObj secureRequest = buildSecureConfigRequest();
            requests.add(secureRequest);
        }
        if (isPayeeContainerMissing()) {
            requests.add(buildPayeeRequest());
        }

        // The listener is registered before the service is started, so it is already in place when
        // the service begins its work.
        SessionState.getInstance().setNetworkListener(new ServiceEventListener());
        final Intent startService = new Intent(context, BillPayStartupService.class);
        // Every request goes into this one list under the key_requests extra, so the service
        // receives the whole batch in a single start.
        startService.putParcelableArrayListExtra("key_requests", requests);
        context.startService(startService);
    }

    // -------------------------------------------------------------------------
    // Queue helpers (called from ServiceEventListener)
    // -------------------------------------------------------------------------

    public final void queueResult(final NetworkEventListener.Status status, final Message msg) {
        // The message's arg2 becomes the event's first argument and the message travels with the
        // event; the event is also kept for cancelPending.
        final NetworkMessageEvent event = new NetworkMessageEvent(msg.arg2, status, msg);
        Utils.getCacheInstance().postSticky(event);
        pendingEvent = event;
    }

    public final void queueError(final NetworkEventListener.Status status, final Message msg) {
        final StatusEvent event = new StatusEvent(msg.arg2, status);
        Utils.getCacheInstance().postSticky(event);
        pendingEvent = event;
    }

    // -------------------------------------------------------------------------
    // ServiceEventListener — receives the results of the startup requests and
    // queues them as events.
    // -------------------------------------------------------------------------

    public class ServiceEventListener implements NetworkEventListener {
        /**
         * The status in both branches comes from Status.fromCode(arg1), and the message's arg2 is
         * the code carried into the event.
         */
        @Override
        public void onNetworkEvent(final Message msg) {
            switch (msg.arg1) {
                // Code 2002 is queued as a StatusEvent without the message; every other code keeps
                // the message in a NetworkMessageEvent.
                case 2002:
                    // error result; arg2 1001 is reported as 1000
                    if (msg.arg2 == 1001) {
                        // The message is changed in place, so the Message object also holds 1000
                        // after the event is queued.
                        msg.arg2 = 1000;
                    }
                    queueError(NetworkEventListener.Status.fromCode(msg.arg1), msg);
                    break;

                default:
                    queueResult(NetworkEventListener.Status.fromCode(msg.arg1), msg);
                    break;
            }
        }
    }
}
