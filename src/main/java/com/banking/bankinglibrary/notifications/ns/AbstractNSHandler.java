/*
 * Runs one notification-destination workflow as a state machine on the thread that calls run.
 * prepare sets a starting state, then step is called repeatedly until the state reaches 0 or 99,
 * and finally the coordinator is told the error for this handler's NSEnum is cleared. Subclasses
 * send one request per step through startRequest and move the state from their
 * DestinationEventCallback methods. At most one executor is kept, since starting a request cancels
 * the one before it. The create*Request helpers build authorized request objects whose callback is
 * this handler.
 */
package com.banking.bankinglibrary.notifications.ns;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.Map;

import app.destinations.DestinationEventCallback;
import requests.CreateDestinationRequest;
import requests.GetDestinationsRequest;
import requests.NSRequest;
import requests.UpdateDestinationRequest;

/**
 * 用于处理相关的NS逻辑的NSHandler的抽象类
 */
public abstract class AbstractNSHandler implements Runnable, DestinationEventCallback {
    /**
     * Held weakly so the handler never keeps the coordinator alive; each use reads get() and skips
     * the call when it returns null.
     */
    public final WeakReference<NSCoordinator> mCoordinator;
    /**
     * 处理状态：0 表示空闲或结束，99 表示中止，其余值由子类定义。
     */
    public int mState;
    /**
     * The executor of the latest request, replaced by startRequest and dropped by cancelExecutor
     * or clearExecutor.
     */
    public NSRequestExecutor mExecutor = null;
    public String mFiid;

    public AbstractNSHandler(NSCoordinator coordinator) {
        mCoordinator = new WeakReference<>(coordinator);
        // Starting at 0 means the run loop exits at once unless prepare sets another state.
        mState = 0;
    }

    /**
     * 开始向服务器发送请求的帮助程序方法。
     */
    public void startRequest(NSRequest request) {
        NSRequestExecutor executor = new NSRequestExecutor(request, this);
        // The new executor is built first, then the previous one is cancelled and replaced. It is
        // stored before dispatch, so a cancel that arrives while dispatch starts background work
        // reaches it.
        cancelExecutor();
        mExecutor = executor;
        executor.dispatch();
    }

    public String getFiid() {
        // Looked up and normalized on the first call only, then reused for later requests.
        if (mFiid == null) {
            mFiid = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));
        }
        return mFiid;
    }

    public abstract NSCoordinator.NSEnum getNSEnum();

    /**
     * 创建CreateDestinationRequest对象的方法，以便向服务器发起请求。
     *
     * @param fiid        即为机构设置的字符串值
     * @param accountId   包含帐号的字符串值
     * @param contactInfo 包含服务器所需信息的字符串值
     * @return 返回创建的CreateDestinationRequest对象
     */
    public CreateDestinationRequest createAddRequest(String fiid, String accountId, String contactInfo) throws SecureVaultException, UnknownHostException, GWSecurityException {
        String path = Utils.getFormattedString(R.string.add_notification_destination, fiid, accountId);
        // The second argument differs per request kind: 1 here, 2 for get, 4 for update and 3 in
        // the delete handler.
        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(path, 1);
        String url = RequestHeaders.getFullUrl(path);
        String phoneDetails = NSCoordinator.getPhoneDetails();
        String deviceId = NSCoordinator.getDeviceInfo();
        String platform = Utils.getResourceString(R.string.ns_platform_string);
        return new CreateDestinationRequest(url, headers, this, deviceId, phoneDetails, contactInfo, Destination.Protocol.PUSH, platform);
    }

    /**
     * 位于服务器上的所有目标的构造请求和检索
     *
     * @param fiid      即为机构设置的字符串值
     * @param accountId 包含帐号的字符串值
     * @return 返回创建的GetDestinationsRequest对象
     */
    public GetDestinationsRequest createGetRequest(String fiid, String accountId) throws SecureVaultException, UnknownHostException, GWSecurityException {
        String requestPath = Utils.getFormattedString(R.string.get_notification_destinations, fiid, accountId);
        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(requestPath, 2);
        String url = RequestHeaders.getFullUrl(requestPath);
        return new GetDestinationsRequest(url, headers, this);
    }

    /**
     * 更新目的地的提供的accountNumber，由参数destination标识。
     *
     * @param fiid        即为机构设置的字符串值
     * @param accountId   包含帐号的字符串值
     * @param destination 目标需要更新
     * @return 返回创建的UpdateDestinationRequest对象
     */
    public UpdateDestinationRequest createUpdateRequest(String fiid, String accountId, Destination destination) throws SecureVaultException, UnknownHostException, GWSecurityException {
        String path = Utils.getFormattedString(R.string.update_notification_destination, fiid, accountId);
        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(path, 4);
        String url = RequestHeaders.getFullUrl(path);
        return new UpdateDestinationRequest(url, headers, this, destination);
    }

    public abstract void step();

    public void cancel() {
        // The state is set to 99 before the executor is cancelled, so the run loop stops after the
        // current step returns.
        mState = 99;
        cancelExecutor();
    }

    public void reportError(NSCoordinator.NSEnum nsEnum, NSEventEnum event, Throwable throwable) {
        notifyError(nsEnum, new NSErrorEvent(event, throwable));
    }

    public void notifyError(NSCoordinator.NSEnum event, NSErrorEvent error) {
        // When the coordinator has been collected, the error is dropped.
        NSCoordinator coordinator = mCoordinator.get();
        if (coordinator != null) {
            coordinator.postError(event, error);
        }
    }

    /**
     * Synchronized on the handler itself, which is the same monitor that a subclass's synchronized
     * step and callback methods hold.
     */
    public final synchronized void cancelExecutor() {
        if (mExecutor != null) {
            mExecutor.cancel();
            mExecutor = null;
        }
    }

    /**
     * 在Runnable子接口下实现的方法（即由Thread调用）
     */
    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public void run() {
        prepare();
        // step must block until a callback moves the state, otherwise this loop would spin; either
        // 0 or 99 ends it.
        while (99 != mState && mState != 0) {
            step();
        }
        // Reached whether the loop ended at 0 or at 99, so the cleared notice is sent after an
        // abort too.
        NSCoordinator coordinator = mCoordinator.get();
        if (coordinator != null) {
            coordinator.notifyErrorCleared(getNSEnum());
        }
    }

    public abstract void prepare();

    public void clearExecutor() {
        // Unlike cancelExecutor, this only forgets the executor and does not cancel its tasks.
        mExecutor = null;
    }
}
