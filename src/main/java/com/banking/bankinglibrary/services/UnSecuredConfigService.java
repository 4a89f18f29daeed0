/*
 * Fetches the pre-login (unsecured) online-banking configuration through a started Android
 * service. onStart stores an UnSecureConfigInfoObj request in AppConfig, registers itself as its
 * listener and starts NetworkService with the request id. When the reply arrives, an arg1 other
 * than 2002 is treated as failure and resets the saved "lastTimeStamp" to 0. A 2002 reply saves
 * the current time, marks the unsecured call as done, picks the login image URL from one of two
 * configuration types, stores it and requests the image. Either way, any ConfigListener stored
 * under AppConstants.configListenerId receives the message, and the service stops.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import androidx.lifecycle.p_2;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnSecureLoginConfiguration;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.UnSecureConfigInfoObj;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;
import com.bumptech.glide.b_2;

import com.banking.bankinglibrary.utils.Prefs;
import helpers.LoginImageCallback;
import helpers.LoginSession;
import helpers.LoginState;

import listeners.ConfigListener;

import registry.AppConfig;

/*
 * UnSecuredConfigService makes server call to get the online banking configuration values
 */
public class UnSecuredConfigService extends Service implements
        NetworkEventListener {

	public ConfigListener configListener;
	/**
	 * The id of this service's own request, kept for removal in onDestroy.
	 */
	public long requestId;

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		BaseInfoObj requestObj = new UnSecureConfigInfoObj();
		AppConfig appConfigInstance = AppConfig.getInstance();
		appConfigInstance.requestType = requestObj.getRequestType();
		appConfigInstance.putRequest(requestObj, requestObj.getRequestId());
		requestId = requestObj.getRequestId();
		// Registered before NetworkService is started, so the reply is not missed.
		appConfigInstance.registerListener(requestId, this);

		Intent networkServiceIntent = new Intent(this.getApplicationContext(),
				NetworkService.class);
		networkServiceIntent.putExtra(
				"requestId",
				requestObj.getRequestId());
		startService(networkServiceIntent);
	}

	@Override
	public final void onDestroy() {
		AppConfig.getInstance().removeListener(requestId);

		configListener = null;
		super.onDestroy();
	}

	@Override
	public final void onNetworkEvent(Message message) {
		// Adopted only when the stored listener is a ConfigListener; otherwise the field keeps its
		// earlier value, which starts as null.
		if (AppConfig.getInstance().getListener(AppConstants.configListenerId) != null
				&& AppConfig.getInstance().getListener(AppConstants.configListenerId) instanceof ConfigListener) {
			configListener = (ConfigListener) AppConfig.getInstance().getListener(AppConstants.configListenerId);
		}
		// Handle service error
		if (message.arg1 != 2002) {
			// Reset the un secure config timestamp
			Prefs.putLong("lastTimeStamp", 0L);

		} else {//On Success
			LoginState state = LoginSession.state;
			//Set current time stamp
			Prefs.putLong("lastTimeStamp", System.currentTimeMillis());
			//Mark unsecure call made for the current session
			Prefs.putBoolean("unsecureConfigStatus", true);

			// Stays empty when login-page configuration is enabled but that configuration is
			// absent.
			String loginImageUrl ="";
			if(Utils.isLoginPageConfigurationEnabled()){
				LoginPageConfiguration loginPageConfig = (LoginPageConfiguration) p_2
						.k(LoginPageConfiguration.class);
				if(loginPageConfig!=null){
					loginImageUrl = loginPageConfig.getLoginImageURL();
				}

			}else {
				UnSecureLoginConfiguration loginConfig = (UnSecureLoginConfiguration) p_2
						.k(UnSecureLoginConfiguration.class);
				loginImageUrl = loginConfig
						.getBrandingImage().getUrl();
			}

			// The URL is saved before the image request, and the same URL is passed to
			// LoginImageCallback.
			Prefs.putString("KEY_LOGIN_IMAGE_CURRENT_URL", loginImageUrl);
			b_2.e(Utils.appContext).k(loginImageUrl).D(new LoginImageCallback(loginImageUrl)).G();

		}
		// Runs on both failure and success, so callers always hear the outcome.
		if (configListener != null) {
			configListener.onConfigResponse(message);
		}

		// Stopping triggers onDestroy, which unregisters this service's listener.
		stopSelf();
	}
}
