/*
 * Deletes one destination on the server and then clears local push tracking. prepare picks state
 * 8, or 99 when the coordinator is gone or no destination id was given. step sends the request for
 * the current state and waits on the handler's monitor until onSuccess or onError sets the next
 * state and calls notifyAll. A successful delete removes the destination from the coordinator,
 * resets the stored customer id and moves to 9, which sends a RemoveTrackingRequest. The success
 * for that request falls into onSuccess's default branch and sets 99, which ends the run loop.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import requests.DeleteDestinationRequest;
import requests.RemoveTrackingRequest;
import app.destinations.events.DestinationEvent;

/**
 * 用于向提供的accountNumber删除和Destination的DeleteDestinationHandler类
 */
public class DeleteDestinationHandler extends AbstractNSHandler {
    public final String mAccountId;
    public final String mDestinationId;

    public DeleteDestinationHandler(String accountId, String destinationId, NSCoordinator coordinator) {
        super(coordinator);
        mAccountId = accountId;
        mDestinationId = destinationId;
    }

    @Override
    public NSCoordinator.NSEnum getNSEnum() {
        return NSCoordinator.NSEnum.DELETE;
    }

    /**
     * This method is responsible to create and start delete request.
     * 此方法负责创建和启动删除请求。
     */
    @Override
    public synchronized void step() {
        // The first switch sends the request for the current state; an unknown state aborts.
        switch (mState) {
            case 8: // 删除目标
                try {
                    startRequest(createDeleteRequest(getFiid(), mAccountId, mDestinationId));
                } catch (SecureVaultException | GWSecurityException | UnknownHostException e) {
                    // Building the request failed, so nothing is outstanding, and setting 99 also
                    // skips the wait below.
                    reportError(getNSEnum(), NSEventEnum.DELETE_DESTINATION, e);
                    mState = 99;
                }
                break;
            case 9: // 移除跟踪
                startRequest(new RemoveTrackingRequest(this));
                break;
            default:
                mState = 99;
                break;
        }

        // Waits only while a request is outstanding; wait releases this monitor so the
        // synchronized callbacks can run. Example: in state 8 the delete is sent, onSuccess sets 9
        // and wakes this call, and the next step sends the tracking removal.
        switch (mState) {
            case 99:
            case 0:
                break;
            default:
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and aborts the workflow.
                    Thread.currentThread().interrupt();
                    mState = 99;
                }
                break;
        }
    }

    @Override
    public void prepare() {
        NSCoordinator coordinator = mCoordinator.get();
        if (coordinator == null || TextUtils.isEmpty(mDestinationId)) {
            mState = 99;
        } else {
            mState = 8;
        }
    }

    @Override
    public synchronized void onSuccess(DestinationEvent response) {
        response.toString();

        switch (response.getAction()) {
            case DELETE_DESTINATION:
                // The local list and customer id are updated only when the coordinator is still
                // reachable; the state moves to 9 either way.
                NSCoordinator coordinator = mCoordinator.get();
                if (coordinator != null) {
                    coordinator.removeDestination(mDestinationId);
                    NSCoordinator.setCustomerId(null);
                }
                mState = 9;
                break;
            default:
                mState = 99;
                break;
        }
        notifyAll();
    }

    @Override
    public synchronized void onError(NSErrorEvent error) {
        error.toString();
        // A failure from either request is forwarded to the coordinator and ends the workflow.
        notifyError(getNSEnum(), error);
        mState = 99;
        notifyAll();
    }

    /**
     * 从服务器删除目标的构造请求
     *
     * @param fiid，即为机构设置的字符串值
     * @param destinationId，即由服务器分配的唯一id
     */
    public final DeleteDestinationRequest createDeleteRequest(String fiid, String accountNumber, String destinationId) throws SecureVaultException, UnknownHostException, GWSecurityException {
        String requestPath = Utils.getFormattedString(R.string.delete_notification_destination, fiid, accountNumber, destinationId);
        String url = RequestHeaders.getFullUrl(requestPath);
        // Passes 3 where the base class helpers pass 1, 2 and 4.
        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(requestPath, 3);
        return new DeleteDestinationRequest(url, headers, this, destinationId);
    }
}
