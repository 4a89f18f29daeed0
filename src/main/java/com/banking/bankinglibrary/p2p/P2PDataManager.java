/*
 * Drives a chain of P2P requests and routes every answer through onNetworkEvent, which sees the
 * result code in arg1 and the request type in arg2. Loading moves from the user (1032) to the FI
 * (1033), the accounts (1034) and the contacts (1035); each success sends the next request, and a
 * failure or a held user ends the chain in stopLoading. Screen tasks go from queuedResults to
 * sentTasks once they are sent and leave sentTasks when answered. The flags enabled, loading and
 * oobInProgress gate both paths.
 */
package com.banking.bankinglibrary.p2p;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PCurrencyCodeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMoney;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PTransferSpeedEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PAccountsInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PContactPostInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PContactsInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PContinuePaymentPostInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PFailPaymentPostInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PFIInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentCancelInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentsInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PUserInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.model.P2PStatusListener;
import app.session.SessionState;

/**
 * Loads what the P2P screens need, one request after the other: the P2P user, the FI, the P2P
 * accounts and the contacts, and tells the listener each status on the way (a user not enrolled
 * stops it). It also sends the requests the screens queue for their tasks once loading is done
 * and hands each answer back.
 */
public class P2PDataManager implements NetworkEventListener {

    /** Where loading P2P data stands, or why it stopped. */
    public enum P2PDataStatus {
        LOADING_P2P_USER,
        VALID_P2P_USER,
        INVALID_P2P_USER,
        UNREGISTERED_P2P_USER,
        REGISTERED_P2P_USER_TC_INCOMPLETE,
        SUSPENDED_P2P_USER,
        ON_HOLD_P2P_USER,
        ON_HOLD_CUSTOMER_SERVICE_P2P_USER,
        ON_HOLD_MOBILE_P2P_USER,
        ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS,
        ON_HOLD_MOBILE_P2P_USER_IN_OOB,
        ON_HOLD_WEB_P2P_USER,
        LOADING_P2P_FI,
        INVALID_P2P_FI,
        ACTIVE_P2P_USER_AND_FI,
        LOADING_P2P_DATA_REFRESH,
        LOADING_P2P_ACCOUNTS_AND_CONTACTS,
        INVALID_P2P_ACCOUNTS,
        INVALID_P2P_CONTACTS,
        NO_P2P_ACCOUNTS,
        LOW_BALANCE_P2P_ACCOUNTS,
        VALID_P2P_ACCOUNTS_AND_CONTACTS
    }

    /**
     * saveState writes the status name under this key, and restoreState reads it back.
     */
    private static final String KEY_STATUS = "p2p_data_manager_status";
    /**
     * Any other arg1 counts as a failure, both for loading steps and for tasks.
     */
    private static final int SUCCESS = 2002;
    /**
     * Used as the page size for the contacts and payments requests, which also ask for a total
     * count.
     */
    private static final int PAGE_LIMIT = 100;

    public final Context context;
    public final P2PStatusListener listener;
    /**
     * Stays null until the first notifyStatus; startDataLoad uses the null to choose between first
     * load and refresh.
     */
    public P2PDataStatus status;
    /**
     * While false, the listener hears nothing and queued tasks stay queued, though the status is
     * still recorded.
     */
    public boolean enabled = true;
    public boolean oobInProgress;
    /**
     * Stays true from startDataLoad until stopLoading or stopServices, and load answers that
     * arrive while it is false are dropped.
     */
    public boolean loading;
    /** Requests the screens queued, by task id, to be sent once loading is done. */
    public final Map<Integer, Bundle> queuedResults = new LinkedHashMap<>();
    /** Requests sent and not yet answered, by task id. */
    public final Map<Integer, Bundle> sentTasks = new LinkedHashMap<>();

    public P2PDataManager(Context context, P2PStatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // ----- loading -----

    /** Starts loading from the P2P user on; does nothing while disabled, loading or in OOB. */
    public void startDataLoad() {
        // Example: during OOB the status becomes ON_HOLD_MOBILE_P2P_USER_IN_OOB and nothing is
        // sent. A call made while already loading returns quietly, so a second chain never starts.
        if (!enabled || loading || oobInProgress) {
            if (oobInProgress) {
                notifyStatus(P2PDataStatus.ON_HOLD_MOBILE_P2P_USER_IN_OOB);
            }
            return;
        }
        loading = true;
        notifyStatus(status == null ? P2PDataStatus.LOADING_P2P_USER : P2PDataStatus.LOADING_P2P_DATA_REFRESH);
        P2PUserInfoObj user = new P2PUserInfoObj();
        user.setFIID(fiid());
        user.setFICustomerId(customerId());
        send(user);
    }

    public final void send(BaseInfoObj request) {
        // Every request names this manager as its listener, so load answers and task answers both
        // arrive in onNetworkEvent.
        Utils.sendNetworkRequest(request, this);
    }

    public final String fiid() {
        return Utils.getResourceString(R.string.fiid);
    }

    public final String customerId() {
        // Read again for each request, so a change of the selected account applies to the next
        // request.
        return SessionState.getInstance().getSelectedAccountGuid();
    }

    @Override
    public void onNetworkEvent(Message msg) {
        boolean ok = msg.arg1 == SUCCESS;
        // Task answers are checked first and are answered even while not loading; removing the
        // entry means each sent task is answered only once.
        if (sentTasks.containsKey(msg.arg2)) {
            answerTask(msg.arg2, sentTasks.remove(msg.arg2), ok, msg.arg1);
            return;
        }
        // After stopLoading or stopServices, late answers to the load chain are ignored.
        if (!loading) {
            return;
        }
        switch (msg.arg2) {
            case 1032:
                // Example: a successful user answer whose user status is "SUSPENDED" stops loading
                // with SUSPENDED_P2P_USER. A null from userStatus lets the chain go on.
                P2PDataStatus held = ok ? userStatus() : P2PDataStatus.INVALID_P2P_USER;
                if (held != null) {
                    stopLoading(held);
                } else {
                    notifyStatus(P2PDataStatus.VALID_P2P_USER);
                    notifyStatus(P2PDataStatus.LOADING_P2P_FI);
                    P2PFIInfoObj fi = new P2PFIInfoObj();
                    fi.setFIID(fiid());
                    send(fi);
                }
                break;
            case 1033:
                if (!ok) {
                    stopLoading(P2PDataStatus.INVALID_P2P_FI);
                } else {
                    notifyStatus(P2PDataStatus.ACTIVE_P2P_USER_AND_FI);
                    notifyStatus(P2PDataStatus.LOADING_P2P_ACCOUNTS_AND_CONTACTS);
                    P2PAccountsInfoObj accounts = new P2PAccountsInfoObj();
                    accounts.setFIID(fiid());
                    accounts.setFICustomerId(customerId());
                    send(accounts);
                }
                break;
            case 1034:
                if (!ok) {
                    stopLoading(P2PDataStatus.INVALID_P2P_ACCOUNTS);
                } else {
                    P2PContactsInfoObj contacts = new P2PContactsInfoObj();
                    contacts.setFIID(fiid());
                    contacts.setFICustomerId(customerId());
                    contacts.setPageLimit(PAGE_LIMIT);
                    contacts.setReturnTotalContactCount(true);
                    send(contacts);
                }
                break;
            case 1035:
                // Example: contacts succeed but the accounts container is empty, giving
                // NO_P2P_ACCOUNTS, so queued tasks are not sent.
                stopLoading(!ok ? P2PDataStatus.INVALID_P2P_CONTACTS
                        : hasAccounts() ? P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS : P2PDataStatus.NO_P2P_ACCOUNTS);
                // This runs after stopLoading, so the listener already has the final status when
                // the contacts result arrives.
                if (ok && enabled && listener != null) {
                    // the pay tab shows the contacts once they are in
                    listener.onResult(1035, new Bundle());
                }
                break;
            default:
                break;
        }
    }

    /** The status that stops loading for a user who may not pay yet (by the user's status), or null. */
    public final P2PDataStatus userStatus() {
        P2PUserDataContainer user = (P2PUserDataContainer) SessionState.getInstance()
                .getDataContainer(P2PUserDataContainer.class.getName());
        // With no user container in the session, or a null status, the result is null, and loading
        // goes on as for a user who may pay.
        String userStatus = user == null ? null : user.getStatus();
        if ("UNREGISTERED".equals(userStatus)) {
            return P2PDataStatus.UNREGISTERED_P2P_USER;
        } else if ("TC_INCOMPLETE".equals(userStatus)) {
            return P2PDataStatus.REGISTERED_P2P_USER_TC_INCOMPLETE;
        } else if ("SUSPENDED".equals(userStatus)) {
            return P2PDataStatus.SUSPENDED_P2P_USER;
        } else if ("ON_HOLD".equals(userStatus)) {
            return P2PDataStatus.ON_HOLD_P2P_USER;
        }
        return null;
    }

    public final boolean hasAccounts() {
        P2PAccountsDataContainer accounts = (P2PAccountsDataContainer) SessionState.getInstance()
                .getDataContainer(P2PAccountsDataContainer.class.getName());
        // A container that exists but holds an empty list counts as no accounts.
        return accounts != null && !accounts.getAccounts().isEmpty();
    }

    public final void stopLoading(P2PDataStatus finalStatus) {
        // loading is cleared before the listener hears the status, so a startDataLoad made from
        // onStatusChanged is not blocked.
        loading = false;
        notifyStatus(finalStatus);
        // Any other final status leaves tasks queued until queueResults runs while idle or
        // setEnabled(true) is called.
        if (finalStatus == P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS) {
            deliverQueuedResults();
        }
    }

    public final void notifyStatus(P2PDataStatus newStatus) {
        // Recorded even while disabled, so saveState and the 1037 check in deliverQueuedResults
        // see the latest status.
        status = newStatus;
        if (enabled && listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    // ----- the screens' tasks -----

    /**
     * The screens' requests (task id = request type, with the bundle of what to send); they are
     * sent once loading is done, and each answer goes back to the listener with its request bundle
     * under "p2p_key_request_bundle": onResult when it succeeded, onResponse with the result code when not.
     */
    public void queueResults(int[] taskIds, Bundle[] bundles) {
        for (int i = 0; i < taskIds.length; i++) {
            // Example: taskIds {1036, 1039} with bundles {b} maps 1036 to b and 1039 to an empty
            // Bundle. Re-queuing an id replaces its bundle but keeps its place in the queue.
            queuedResults.put(taskIds[i], bundles != null && i < bundles.length && bundles[i] != null ? bundles[i] : new Bundle());
        }
        // While loading, the queue waits for stopLoading with VALID_P2P_ACCOUNTS_AND_CONTACTS.
        if (!loading) {
            deliverQueuedResults();
        }
    }

    public void releaseTasks(int[] taskIds) {
        for (int taskId : taskIds) {
            queuedResults.remove(taskId);
            // An answer that arrives after this falls through to the load switch instead of
            // reaching the listener.
            sentTasks.remove(taskId);
        }
    }

    /** Sends the queued tasks; a payment (1037) waits for a valid load. */
    public final void deliverQueuedResults() {
        if (!enabled || listener == null) {
            return;
        }
        // Iterates over a copy because entries are removed during the loop, and sends tasks in the
        // order they were queued.
        for (Integer taskId : new ArrayList<>(queuedResults.keySet())) {
            // Example: with status NO_P2P_ACCOUNTS and a queue of {1036, 1037}, 1036 is sent and
            // 1037 stays queued.
            if (taskId == 1037 && status != P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS) {
                continue;
            }
            Bundle request = queuedResults.remove(taskId);
            // The task is recorded before sending, so its answer can find it in onNetworkEvent.
            sentTasks.put(taskId, request);
            send(createTaskRequest(taskId, request));
        }
    }

    public final void answerTask(int taskId, Bundle request, boolean ok, int resultCode) {
        Bundle result = new Bundle();
        result.putBundle("p2p_key_request_bundle", request);
        // The task has already left sentTasks, so an answer dropped here while disabled is never
        // delivered.
        if (!enabled || listener == null) {
            return;
        }
        if (ok) {
            listener.onResult(taskId, result);
        } else {
            listener.onResponse(taskId, result, resultCode);
        }
    }

    /** The request a task sends: payments (1036), a payment or its fee (1037, 1038), a new contact (1039), a payment's cancel (1041), a held payment after its check (1053) or its refusal (1054). */
    public final BaseInfoObj createTaskRequest(int taskId, Bundle b) {
        switch (taskId) {
            case 1036:
                P2PPaymentsInfoObj payments = new P2PPaymentsInfoObj();
                payments.setFIID(fiid());
                payments.setFICustomerId(customerId());
                payments.setPageLimit(PAGE_LIMIT);
                payments.setReturnTotalContactCount(true);
                return payments;
            case 1039:
                P2PContactPostInfoObj contact = new P2PContactPostInfoObj();
                contact.setFIID(fiid());
                contact.setFICustomerId(customerId());
                contact.setContact(new P2PContactDataContainer(b.getString("p2p_key_contact_firstname"),
                        b.getString("p2p_key_contact_lastname"), b.getString("p2p_key_contact_default_token")));
                return contact;
            case 1041:
                P2PPaymentCancelInfoObj cancel = new P2PPaymentCancelInfoObj();
                cancel.setFIID(fiid());
                cancel.setFICustomerId(customerId());
                cancel.setPaymentId(b.getString("p2p_key_contact_id")); // the payment's id, as the screens put it
                return cancel;
            default:
                // This branch takes 1037, 1038, 1053, 1054 and any other id. The 1053 and 1054
                // subclasses replace the plain post, so the fields below are set on them as well.
                P2PPaymentPostInfoObj payment = new P2PPaymentPostInfoObj();
                if (taskId == 1053) {
                    // the held payment again, with the out-of-band check that lets it through
                    P2PContinuePaymentPostInfoObj continued = new P2PContinuePaymentPostInfoObj();
                    continued.setTrnxToken(b.getString("p2p_key_oob_trnx_id"));
                    continued.setStateHandle(b.getString("p2p_key_oob_handle_id"));
                    payment = continued;
                } else if (taskId == 1054) {
                    // the held payment again, with the out-of-band check that refused it
                    P2PFailPaymentPostInfoObj failed = new P2PFailPaymentPostInfoObj();
                    failed.setTrnxToken(b.getString("p2p_key_oob_trnx_id"));
                    failed.setStateHandle(b.getString("p2p_key_oob_handle_id"));
                    payment = failed;
                }
                // The task id becomes the request type, which is the only thing here that tells
                // 1037 from 1038.
                payment.setRequestType(taskId);
                payment.setFIID(fiid());
                payment.setFICustomerId(customerId());
                P2PMoney amount = new P2PMoney();
                String value = b.getString("p2p_key_payment_amount");
                // Example: "12.50" becomes 12.50 and an absent amount becomes null. A non-numeric
                // string throws NumberFormatException out of deliverQueuedResults.
                amount.setAmount(value == null ? null : new BigDecimal(value));
                amount.setCurrencyCode(P2PCurrencyCodeEnum.USD);
                // The enums travel as Serializable extras, and an absent one is sent as a null
                // name or value.
                P2PTransferSpeedEnum speed = (P2PTransferSpeedEnum) b.getSerializable("p2p_key_payment_transferspeed");
                P2PContactTokenTypeEnum tokenType = (P2PContactTokenTypeEnum) b.getSerializable("p2p_key_payment_tokentype");
                payment.setPayment(b.getString("p2p_key_payment_fromaccountid"), amount, speed == null ? null : speed.name(),
                        tokenType == null ? null : tokenType.value(), b.getString("p2p_key_payment_tokenid"),
                        b.getString("p2p_key_payment_message"), b.getString("p2p_key_payment_secondfactortoken"));
                return payment;
        }
    }

    // ----- life cycle -----

    public void setOobInProgress(boolean inProgress) {
        // This only records the flag; clearing it does not resume a load, which starts again only
        // with the next startDataLoad.
        oobInProgress = inProgress;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
        // Re-enabling sends the queued tasks unless a load is running, in which case stopLoading
        // sends them later.
        if (enable && !loading) {
            deliverQueuedResults();
        }
    }

    /** Stops loading; answers still on their way are ignored. */
    public void stopServices() {
        loading = false;
        // Pending task answers then fall through to the load switch and are ignored because
        // loading is false; queued tasks are kept.
        sentTasks.clear();
    }

    public void pause() {
        stopServices();
    }

    public void shutdown() {
        stopServices();
        // Unlike pause, this also disables the manager, so queued tasks wait for setEnabled(true).
        enabled = false;
    }

    public void destroy() {
        shutdown();
        // Only destroy drops the tasks that were queued but never sent.
        queuedResults.clear();
    }

    public void saveState(Bundle outState) {
        if (outState != null && status != null) {
            // Only the status name is saved, and nothing is written while the status is null.
            outState.putString(KEY_STATUS, status.name());
        }
    }

    public void restoreState(Bundle savedState) {
        String saved = savedState != null ? savedState.getString(KEY_STATUS) : null;
        if (!TextUtils.isEmpty(saved)) {
            // valueOf throws IllegalArgumentException for a name that is not a constant. A
            // restored status makes the next startDataLoad report LOADING_P2P_DATA_REFRESH.
            status = P2PDataStatus.valueOf(saved);
        }
    }
}
