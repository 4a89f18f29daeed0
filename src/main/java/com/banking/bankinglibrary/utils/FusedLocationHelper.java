/*
 * Gets a single high-accuracy location fix through Google Play services and reports progress to a
 * FusedLocationListener. The constructor builds the client, and connectClient starts the flow.
 * onConnected checks location settings, and the settings callback either starts updates, hands
 * back a resolution intent or reports an error. Starting updates arms a 30-second Timer. The first
 * location cancels it and delivers latitude and longitude; if the timer fires first,
 * LocationHandler posts the timeout to the listener. The callback and handler hold the helper only
 * weakly, so pending results do not keep it alive.
 */
package com.banking.bankinglibrary.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.model.FusedLocationListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FusedLocationHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Turns the settings check into the next step: SUCCESS starts updates, RESOLUTION_REQUIRED
	 * with a resolution passes it to the listener, and every other outcome is reported as
	 * unavailable.
	 */
	public class SettingsResultCallback implements ResultCallback<LocationSettingsResult> {

		public final WeakReference<FusedLocationHelper> ownerRef;
		public final LocationRequest request;

		public SettingsResultCallback(FusedLocationHelper owner, LocationRequest request) {
			this.ownerRef = new WeakReference<>(owner);
			this.request = request;
		}

		@Override
		public void onResult(LocationSettingsResult locationSettingsResult) {
			// A helper that was already collected makes the result a no-op.
			FusedLocationHelper owner = ownerRef.get();
			if (owner != null) {
				Status status = locationSettingsResult.getStatus();
				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.SUCCESS:
					owner.startLocationUpdates(request);
					break;
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					if (status.hasResolution()) {
						owner.notifyResolution(status.getResolution());
					} else {
						owner.notifyUnavailable();
					}
					break;
				default:
					owner.notifyUnavailable();
					break;
				}
			}
		}
	}

	/**
	 * Uses Handler's no-argument constructor, so it runs on the Looper of the thread that first
	 * calls startTimeout, and that thread must have a Looper.
	 */
	public static class LocationHandler extends Handler {

		public final WeakReference<FusedLocationHelper> ownerRef;

		public LocationHandler(FusedLocationHelper owner) {
			this.ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void handleMessage(Message message) {
			// Message 0 is the only one sent, by the timeout task in startTimeout.
			if (message.what == 0) {
				FusedLocationHelper owner = ownerRef.get();
				if (owner != null) {
					owner.notifyTimedOut();
				}
			}
		}
	}

	public GoogleApiClient apiClient;

	public FusedLocationListener listener;
	public final Context context;
	public LocationHandler handler;
	public Timer timeoutTimer;

	public FusedLocationHelper(Context context) {
		this.context = context;
		createApiClient();
	}

	public final synchronized void createApiClient() {
		apiClient = new GoogleApiClient.Builder(context)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}

	public void connectClient() {
		if (apiClient != null) {
			apiClient.connect();
		}
	}

	public void disconnectClient() {
		// The timer is cancelled first so a pending timeout cannot reach the listener after
		// disconnecting.
		cancelTimeout();
		if (apiClient != null) {
			apiClient.disconnect();
		}
	}

	/**
	 * Returns null when the permission is missing (logged) or when the provider has no last
	 * location.
	 */
	public Location getLastKnownLocation() {
		Location location = null;
		try {
			location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		} catch (SecurityException e) {
			Utils.logMessage("FusedLocationProviderHelper", "Permission has not be given for Location Services: " + e.getMessage());
		}
		return location;
	}

	public final void notifyUnavailable() {
		if (listener != null) {
			listener.onError();
		}
	}

	public final void notifyResolution(PendingIntent resolution) {
		if (listener != null) {
			listener.onIntent(resolution);
		}
	}

	public final void notifyTimedOut() {
		cancelTimeout();
		if (listener != null) {
			listener.onStop();
		}
	}

	public final void startLocationUpdates(LocationRequest request) {
		try {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
			// The timeout is armed only after the request is accepted; a SecurityException skips
			// it and reports the error instead.
			startTimeout();
		} catch (SecurityException e) {
			Utils.logMessage("FusedLocationProviderHelper", "Permission has not be given for Location Services: " + e.getMessage());
			notifyUnavailable();
		}
	}

	public void checkLocationSettings() {
		LocationRequest request = LocationRequest.create();
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// One update that expires after 30000 ms, the same window as the timeout in startTimeout.
		request.setNumUpdates(1);
		request.setExpirationDuration(30000L);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
			.addLocationRequest(request);
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
			.checkLocationSettings(apiClient, builder.build());
		result.setResultCallback(new SettingsResultCallback(this, request));
	}

	public void setListener(FusedLocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (listener != null) {
			listener.onStart();
		}
		checkLocationSettings();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A connection failure is passed to the listener's onPause, and a suspension is passed to
		// onResume.
		if (listener != null) {
			listener.onPause();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		if (listener != null) {
			listener.onResume();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Cancelling first stops a later timer tick from reporting onStop after a fix has been
		// delivered.
		cancelTimeout();
		if (listener != null) {
			listener.onLocation(location.getLatitude(), location.getLongitude());
		}
	}

	// Reports a timeout through the handler if no location arrives within 30 seconds.
	public final void startTimeout() {
		if (handler == null) {
			handler = new LocationHandler(this);
		}
		// Replaces any pending timer, so only one timeout is ever outstanding.
		cancelTimeout();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the timeout is posted through the
				// handler to reach the listener on the handler's thread.
				handler.sendEmptyMessage(0);
			}
		}, 30000L);
	}

	public final void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}
}
