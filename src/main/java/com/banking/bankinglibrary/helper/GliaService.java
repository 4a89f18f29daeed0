/*
 * Runs as a started foreground service with no binding. onCreate creates a notification channel
 * and starts in the foreground. "stop foreground" actions and removal of the app's task both stop
 * the service.
 */
package com.banking.bankinglibrary.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import monitor.ServiceMonitor;

import lifecycle.ServiceLifecycleHelper;

import com.banking.bankinglibrary.utils.Prefs;

public class GliaService extends Service {
	public static final int IDLE_STATUS = 0;

	/**
	 * Both helpers are built with this service, and no reference to them is kept.
	 */
	public GliaService() {
		new ServiceLifecycleHelper(this);
		new ServiceMonitor(this);
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		// The channel id must match the id given to the Notification.Builder below, or the
		// notification has no channel.
		NotificationChannel notificationChannel = new NotificationChannel("Some Unique String", "Screen sharing", importance);
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(notificationChannel);
		Notification notification = new Notification.Builder(this, "Some Unique String").build();
		// Must run soon after the service is started in the foreground; 123 is passed as the
		// notification id.
		this.startForeground(123, notification);
	}

	@Override
	public final void onDestroy() {
		if (Prefs.isEnabled("glia_init")) {
			throw null;
		}

		super.onDestroy();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent arrives when the system restarts a sticky service, so no action is
			// checked.
			return START_STICKY;
		} else {
			if (intent.getAction().equals("start foreground")) {
				if (Prefs.isEnabled("glia_init")) {
					throw null;
				}
			} else if (intent.getAction().equals("stop foreground")) {
				stopSelf();
			}
			return START_STICKY;
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// Stops the service once the user removes the app's task.
		stopSelf();
	}

}
