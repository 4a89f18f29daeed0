/*
 * Runs logout as a started Android service. onStart stores a logout request in AppConfig under its
 * request id, registers itself as that request's listener, resets the session, then starts
 * NetworkService with the id. It also clears any pending call and swaps the session key for a
 * random UUID. When the network event arrives, the message is forwarded to the listener stored
 * under key 21112L if there is one; otherwise connection, config, coordinator, sync and optional
 * SDK state are torn down. The service then removes that listener and stops itself, and onDestroy
 * unregisters its own request id.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.LogoutInfoObj;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.utils.Utils;
import com.priverio.core.SensibillSDK;

import java.util.UUID;

import calls.CallRecord;

import connection.ConnectionCache;

import helpers.SessionHelper;
import helpers.SyncManager;

import registry.AppConfig;

import session.KeyStore;

import tracking.CallRegistry;

/**
 * This background service provides Logout functionality.
 */
public class LogoutService extends Service implements NetworkEventListener {

	/**
	 * Saved so onDestroy can unregister the listener added in onStart.
	 */
	public long requestId;
	public NetworkEventListener pendingListener;

	/**
	 * Started-only service; binding is not supported.
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onStart(Intent intent, int startId) {
		BaseInfoObj requestObj = new LogoutInfoObj();
		AppConfig appConfigInstance = AppConfig.getInstance();
		appConfigInstance.requestType = requestObj.getRequestType();
		// The request and listener are registered before NetworkService is started, so the service
		// can find the request by id and no reply can arrive unheard.
		appConfigInstance.putRequest(requestObj, requestObj.getRequestId());
		SessionHelper.getInstance().reset();
		SessionHelper sessionUtils = SessionHelper.getInstance();
		sessionUtils.clear();

		requestId = requestObj.getRequestId();
		appConfigInstance.registerListener(requestId, this);

		Intent networkServiceIntent = new Intent(this.getApplicationContext(),
				NetworkService.class);
		networkServiceIntent.putExtra(
				"requestId",
				requestObj.getRequestId());
		startService(networkServiceIntent);

		// Resets and drops the shared pending call so nothing left from before logout is resumed.
		CallRecord pendingCall = CallRegistry.pendingCall;
		if (pendingCall != null) {
			pendingCall.reset();
			CallRegistry.pendingCall = null;
		}

		// replace the session key with a fresh random one
		String previousSessionKey = KeyStore.sessionKey;
		KeyStore.setSessionKey(UUID.randomUUID().toString());

		super.onStart(intent, startId);
	}


	@Override
	public final void onDestroy() {
		// Unregisters the listener stored under this service's own request id.
		AppConfig.getInstance().removeListener(requestId);

		pendingListener = null;

		super.onDestroy();
	}

	@Override
	public final void onNetworkEvent(Message message) {

		// listener registered under the fixed logout id
		pendingListener = AppConfig.getInstance().getListener(21112L);

		// When a listener is present, the message is handed to it and the teardown branch is
		// skipped.
		if (pendingListener != null) {
			pendingListener.onNetworkEvent(message);
		} else { // clean up the coordinators
			ConnectionCache.clear();
			AppConfig.getInstance().clear();
			NSCoordinator.shutdown();
			MAISCoordinator.shutdown();

			// SyncManager.instance may be null, so the active flag is cleared only when an
			// instance exists.
			if(SyncManager.instance!=null)
				SyncManager.instance.active = false;
			if (Utils.isSensibillEnabled())
				SensibillSDK.INSTANCE.release();
		}

		// Runs on both branches, so the listener under 21112L receives at most one message from
		// this service.
		AppConfig.getInstance().removeListener(21112L);

		// Stopping leads to onDestroy, which also removes this service's own listener.
		stopSelf();
	}
}
