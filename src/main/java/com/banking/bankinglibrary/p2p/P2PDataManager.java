package com.banking.bankinglibrary.p2p;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PAccountsInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PContactsInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PFIInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PUserInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.model.P2PStatusListener;
import app.session.SessionState;

/**
 * Loads what the P2P screens need, one request after the other: the P2P user, the FI, the P2P
 * accounts and the contacts, and tells the listener each status on the way. It also keeps the
 * results the screens queue for their tasks and hands them back once loading is done.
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

    private static final String KEY_STATUS = "p2p_data_manager_status";
    private static final int SUCCESS = 2002;

    public final Context context;
    public final P2PStatusListener listener;
    public P2PDataStatus status;
    public boolean enabled = true;
    public boolean oobInProgress;
    public boolean loading;
    /** Results the screens queued, by task id, to be handed back once loading is done. */
    public final Map<Integer, Bundle> queuedResults = new LinkedHashMap<>();

    public P2PDataManager(Context context, P2PStatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // ----- loading -----

    /** Starts loading from the P2P user on; does nothing while disabled, loading or in OOB. */
    public void startDataLoad() {
        if (!enabled || loading || oobInProgress) {
            if (oobInProgress) {
                notifyStatus(P2PDataStatus.ON_HOLD_MOBILE_P2P_USER_IN_OOB);
            }
            return;
        }
        loading = true;
        notifyStatus(status == null ? P2PDataStatus.LOADING_P2P_USER : P2PDataStatus.LOADING_P2P_DATA_REFRESH);
        P2PUserInfoObj user = new P2PUserInfoObj();
        user.setFICustomerId(SessionState.getInstance().getCustomerId());
        send(user);
    }

    public final void send(BaseInfoObj request) {
        Utils.sendNetworkRequest(request, this);
    }

    @Override
    public void onNetworkEvent(Message msg) {
        if (!loading) {
            return;
        }
        boolean ok = msg.arg1 == SUCCESS;
        switch (msg.arg2) {
            case 1032:
                if (!ok) {
                    stopLoading(P2PDataStatus.INVALID_P2P_USER);
                } else {
                    notifyStatus(P2PDataStatus.VALID_P2P_USER);
                    notifyStatus(P2PDataStatus.LOADING_P2P_FI);
                    send(new P2PFIInfoObj());
                }
                break;
            case 1033:
                if (!ok) {
                    stopLoading(P2PDataStatus.INVALID_P2P_FI);
                } else {
                    notifyStatus(P2PDataStatus.ACTIVE_P2P_USER_AND_FI);
                    notifyStatus(P2PDataStatus.LOADING_P2P_ACCOUNTS_AND_CONTACTS);
                    send(new P2PAccountsInfoObj());
                }
                break;
            case 1034:
                if (!ok) {
                    stopLoading(P2PDataStatus.INVALID_P2P_ACCOUNTS);
                } else {
                    send(new P2PContactsInfoObj());
                }
                break;
            case 1035:
                stopLoading(!ok ? P2PDataStatus.INVALID_P2P_CONTACTS
                        : hasAccounts() ? P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS : P2PDataStatus.NO_P2P_ACCOUNTS);
                break;
            default:
                break;
        }
    }

    public final boolean hasAccounts() {
        P2PAccountsDataContainer accounts = (P2PAccountsDataContainer) SessionState.getInstance()
                .getDataContainer(P2PAccountsDataContainer.class.getName());
        return accounts != null && !accounts.getAccounts().isEmpty();
    }

    public final void stopLoading(P2PDataStatus finalStatus) {
        loading = false;
        notifyStatus(finalStatus);
        if (finalStatus == P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS) {
            deliverQueuedResults();
        }
    }

    public final void notifyStatus(P2PDataStatus newStatus) {
        status = newStatus;
        if (enabled && listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    // ----- queued task results -----

    public void queueResults(int[] taskIds, Bundle[] bundles) {
        for (int i = 0; i < taskIds.length; i++) {
            queuedResults.put(taskIds[i], bundles != null && i < bundles.length ? bundles[i] : null);
        }
        if (!loading) {
            deliverQueuedResults();
        }
    }

    public void releaseTasks(int[] taskIds) {
        for (int taskId : taskIds) {
            queuedResults.remove(taskId);
        }
    }

    public final void deliverQueuedResults() {
        if (!enabled || listener == null) {
            return;
        }
        for (Integer taskId : new ArrayList<>(queuedResults.keySet())) {
            listener.onResult(taskId, queuedResults.remove(taskId));
        }
    }

    // ----- life cycle -----

    public void setOobInProgress(boolean inProgress) {
        oobInProgress = inProgress;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
        if (enable && !loading) {
            deliverQueuedResults();
        }
    }

    /** Stops loading; answers still on their way are ignored. */
    public void stopServices() {
        loading = false;
    }

    public void pause() {
        stopServices();
    }

    public void shutdown() {
        stopServices();
        enabled = false;
    }

    public void destroy() {
        shutdown();
        queuedResults.clear();
    }

    public void saveState(Bundle outState) {
        if (outState != null && status != null) {
            outState.putString(KEY_STATUS, status.name());
        }
    }

    public void restoreState(Bundle savedState) {
        String saved = savedState != null ? savedState.getString(KEY_STATUS) : null;
        if (!TextUtils.isEmpty(saved)) {
            status = P2PDataStatus.valueOf(saved);
        }
    }
}
