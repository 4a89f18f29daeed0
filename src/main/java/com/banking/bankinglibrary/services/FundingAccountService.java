/*
 * Starts a single funding accounts request through NetworkService each time the service is
 * started, and relays the reply to a RequestTracker that SessionState holds under createdAt. The
 * request type is also stored as SessionState's account index, which later decides how a reply is
 * handled. A non-2002 reply is forwarded to the tracker together with that index. A 2002 reply
 * leads to error 1007 being reported and the service stopping, but only when the index is 1007.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.FundingAccountsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;
import tracker.RequestTracker;

public class FundingAccountService extends Service implements NetworkEventListener {
    /**
     * Static and set when the class is initialized, so every instance in the process shares this
     * key for finding and removing its tracker.
     */
    public static final long createdAt = System.currentTimeMillis();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        SessionState.getInstance().removeNetworkListenerByTime(createdAt); // Remove itself from subscriber
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        requestFundingAccounts();
    }

    private void sendRequest(BaseInfoObj requestObj) {
        RequestTracker requestTracker = getListener();
        if (requestTracker != null) {
            requestTracker.setRequestType(requestObj.getRequestType());
        }
        final SessionState sessionState = SessionState.getInstance();

        // The request type is kept as the account index, which handleSessionExpired and
        // forwardMessage read back.
        sessionState.setAccountIndex(requestObj.getRequestType());

        sessionState.putRequestInfo(requestObj, requestObj.getRequestId());
        // This service listens for the request id, while the tracker is looked up separately by
        // createdAt.
        sessionState.addNetworkListener(requestObj.getRequestId(), this);

        Intent networkIntent = new Intent(getApplicationContext(), NetworkService.class);

        networkIntent.putExtra("requestId", requestObj.getRequestId());

        startService(networkIntent);
    }

    public final void handleSessionExpired() {
        if (SessionState.getInstance().getAccountIndex() == 1007) {
            RequestTracker requestTracker = getListener();
            if (requestTracker != null) {
                // Reports an empty message with code 1007, then removes the tracker entry and
                // stops the service.
                requestTracker.reportError("", 1007);
            }
            stopAndUnregister();
        }
    }

    public final RequestTracker getListener() {
        // Returns null when no listener is stored under createdAt; a stored listener is cast to
        // RequestTracker.
        return (RequestTracker) SessionState.getInstance().getNetworkListenerById(createdAt);
    }

    public boolean forwardMessage(Message msg) {
        RequestTracker requestTracker = getListener();
        if (requestTracker != null) {
            requestTracker.handleResult(msg, SessionState.getInstance().getAccountIndex());
        }
        // Returns true whether or not a tracker was found.
        return true;
    }

    public final void requestFundingAccounts() {
        FundingAccountsInfoObj fundingAccountsInfoObj = new FundingAccountsInfoObj();

        sendRequest(fundingAccountsInfoObj);
    }

    public final void stopAndUnregister() {
        SessionState.getInstance().removeNetworkListenerByTime(createdAt); // Remove itself from subscriber
        stopSelf();
    }

    @Override
    public void onNetworkEvent(Message msg) {
        Utils.logMessage("FundingAccountService Service", "notification Listener" + getListener());

        // A 2002 reply is not forwarded; it only triggers the session-expiry check.
        if (msg.arg1 != 2002) {
            forwardMessage(msg);
        } else {
            handleSessionExpired();
        }
    }
}
