package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.services.CustomTabsKeepAliveService;

import app.model.ConnectionCallback;
import app.model.ContextListener;
import callbacks.CustomTabsConnectionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides utility methods to help using the support library Custom Tabs. Make sure to call bindService before you try to acquire sessions or connect.
 */
public class CustomTabHelper implements ConnectionCallback, ContextListener
{
	/**
	 * Only Chrome package names are cached. When none is found, null is returned, and every later
	 * call scans again.
	 */
	public static String preferredPackage = null;
	/**
	 * Created lazily by getInstance on first use.
	 */
	public static CustomTabHelper instance;
	public boolean unavailable = false;
	public final NavigationCallback navigationCallback;
	public CustomTabsServiceConnection connection;
	public CustomTabsSession session;
	public CustomTabsClient client;
	public CustomTabsConnectionListener callback;

	public CustomTabHelper(NavigationCallback navigationCallback)
	{
		this.navigationCallback = navigationCallback;
	}

	/**
	 * This method adds an extra to an intent that allows the Custom Tabs Service to run while its tab is in the back stack.
	 *
	 * @param context The context for creating the pending intent.
	 * @param intent  Intent to add the KeepAlive extra into.
	 */
	public static void addKeepAliveExtra(Context context, Intent intent)
	{
		Intent keepAliveIntent = new Intent().setClassName(context.getPackageName(), CustomTabsKeepAliveService.class.getCanonicalName());
		// The keep-alive extra names CustomTabsKeepAliveService inside this app's own package.
		intent.putExtra("android.support.customtabs.extra.KEEP_ALIVE", keepAliveIntent);
	}

	/**
	 * Creates a pending intent with an action code.
	 *
	 * @param context    The context for the pending intent.
	 * @param actionCode Code to be added to the intent to identify different actions.
	 * @return The created PendingIntent.
	 */
	public static PendingIntent getActionPendingIntent(Context context, int actionCode)
	{
		Intent actionIntent = new Intent(context, CustomTabsActionBroadcastReceiver.class);
		actionIntent.putExtra("com.banking.utils.ACTION_SOURCE", actionCode);
		// actionCode doubles as the request code, so each code gets its own PendingIntent and the
		// same code reuses one.
		return PendingIntent.getBroadcast(context, actionCode, actionIntent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Returns the singleton instance of this class or creates a new one if needed.
	 *
	 * @return The singleton instance.
	 */
	public static CustomTabHelper getInstance()
	{
		if (instance == null)
		{
			instance = new CustomTabHelper(new NavigationCallback());
		}
		return instance;
	}

	/**
	 * Goes through all apps that handle VIEW intents and returns the package name of
	 * Chrome if it supports Custom Tabs. Caches the result.
	 *
	 * @param context       {@link Context} to use for accessing {@link PackageManager}.
	 * @return The package name recommended to use for connecting to custom tabs related components.
	 */
	public static String getPreferredPackage(Context context)
	{
		if (preferredPackage != null)
		{
			return preferredPackage;
		}

		final PackageManager packageManager = context.getPackageManager();
		// Lists every activity that can view base_url. MATCH_ALL includes handlers that are not
		// the default.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getResourceString(R.string.base_url))), PackageManager.MATCH_ALL);
		List<String> packagesSupportingCustomTabs = new ArrayList<String>();

		for (ResolveInfo info : activities)
		{
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
			serviceIntent.setPackage(info.activityInfo.packageName);
			// A package qualifies only if it also resolves the Custom Tabs service action.
			if (packageManager.resolveService(serviceIntent, 0) != null)
			{
				packagesSupportingCustomTabs.add(info.activityInfo.packageName);
			}
		}

		if (packagesSupportingCustomTabs.isEmpty())
		{
			preferredPackage = null;
		}
		else
		{
			// "com.android.chrome" wins when both are present. Packages that support Custom Tabs
			// but are not Chrome leave the result null.
			if (packagesSupportingCustomTabs.contains("com.android.chrome"))
			{
				preferredPackage = "com.android.chrome";
			}
			else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome"))
			{
				preferredPackage = "com.google.android.apps.chrome";
			}
		}
		return preferredPackage;
	}

	/**
	 * Creates a `Bitmap` of the Back arrow used as the Custom Tab close button.
	 *
	 * @return Back arrow bitmap.
	 */
	public static Bitmap getBackArrowBitmap()
	{
		int id = R.drawable.ic_arrow_back;
		return BitmapFactory.decodeResource(Utils.getAppContext().getResources(), id);
	}

	/**
	 * Gets the theme color stored in the ThemeResolver.
	 *
	 * @return The toolbar color created from the ThemeResolver.
	 */
	public static int getToolbarColor()
	{
		return ThemeResolver.instance.getHeaderColor();
	}

	/**
	 * Opens the URL on a Custom Tab if possible. Otherwise uses the fallback launcher.
	 *
	 * @param activity The host activity.
	 * @param uri      The uri to be opened by the Custom Tabs Intent.
	 * @param fallback In case Custom Tabs is not supported by the device, this {@link IntentLauncher} will be used to launch intent. If it is {@code null}, no intent is launched.
	 */
	public static void openUrl(Activity activity, CustomTabsIntent customTabsIntent, String uri, IntentLauncher fallback)
	{
		String packageName = getPreferredPackage(activity);

		// If we can't find a package containing a service implementing the Custom Tabs
		// service, then do not use Custom Tabs.
		if (packageName == null)
		{
			// Without a usable package, only the fallback runs; a null fallback means nothing
			// opens.
			if (fallback != null)
			{
				fallback.launch(activity);
			}
		}
		else
		{
			Uri url = Uri.parse(uri);
			// Pins the intent to the chosen package so no chooser is shown.
			customTabsIntent.intent.setPackage(packageName);
			customTabsIntent.launchUrl(activity, url);
		}
	}

	/**
	 * Marks the singleton instance, if any, as available again.
	 */
	public static void resetAvailability()
	{
		if (instance != null)
		{
			instance.markAvailable();
		}
	}

	/**
	 * Invoked from CustomTabsConnection.onServiceDisconnected. It clears client and session and
	 * reports a disconnect to the listener.
	 */
	@Override
	public void onConnected()
	{
		client = null;
		session = null;

		if (callback != null)
		{
			callback.onDisconnected();
		}
	}

	/**
	 * Invoked when the service connects. warmup(0L) asks the browser to start early, before
	 * onConnected is reported.
	 */
	@Override
	public void onResult(CustomTabsClient client)
	{
		this.client = client;
		this.client.warmup(0L);

		if (callback != null)
		{
			callback.onConnected();
		}
	}

	@Override
	public void onAttach(Context context)
	{
		// Attaching to a context drops any existing binding.
		unbindService(context);
	}

	/**
	 * Starts the binding to custom tabs service. The listener in {@code callback}, if set, is told
	 * when no Custom Tabs package is available or the binding fails.
	 *
	 * @param context Get the package name
	 * @return 0 when binding started, 1 when already connected, 2 when Custom Tabs is not available,
	 * 3 when binding failed
	 */
	public int bindService(Context context)
	{
		// Already connected, early return
		if (client != null)
		{
			// An existing client means the service is connected, so it is not bound again.
			return 1;
		}
		String packageName = getPreferredPackage(context);
		if (packageName == null)
		{
			// The flag stays set until markAvailable or resetAvailability clears it.
			unavailable = true;
			if (callback != null)
			{
				callback.onUnavailable();
			}
			return 2;
		}

		Utils.logMessage("CustomTabHelper", "Binding to Custom Tabs service.");
		// A binding that is still registered is kept rather than replaced.
		if (connection != null && !unavailable)
		{
			return 0;
		}
		connection = new CustomTabsConnection(this);
		if (!CustomTabsClient.bindCustomTabsService(context, packageName, connection))
		{
			// A failed binding is released too, so a later call binds again.
			unbindService(context);
			unavailable = true;
			if (callback != null)
			{
				callback.onConnectionFailed();
			}
			return 3;
		}
		return 0;
	}

	/**
	 * Get a new or existing session on connected instance. Make sure that the instance is connected before using this.
	 *
	 * @return a new {@link CustomTabsSession}
	 */
	public CustomTabsSession getSession()
	{
		// If early exit when client isn't set
		if (client == null)
		{
			// Clears any session left from an earlier client, so a stale session is never
			// returned.
			session = null;
		}
		// Else if client is set but no session create one
		else if (session == null)
		{
			// One session per client, created on first request and reused. Its navigation events
			// go to navigationCallback.
			session = client.newSession(navigationCallback);
		}
		return session;
	}

	/**
	 * If `true` is returned then this class is connected to the Custom Tabs service.
	 *
	 * @return true if the client is initialised in this class.
	 */
	public boolean isConnected()
	{
		return client != null;
	}

	public boolean isUnavailable()
	{
		return unavailable;
	}

	public final void markAvailable()
	{
		unavailable = false;
	}

	public void unbindService(Context context)
	{
		if (connection == null)
		{
			return;
		}
		Utils.logMessage("CustomTabHelper", "Unbinding from Custom Tabs service.");
		// Android throws IllegalArgumentException if this connection is not registered with the
		// given context.
		context.unbindService(connection);
		client = null;
		session = null;
		connection = null;
	}

	public class CustomTabsConnection extends CustomTabsServiceConnection
	{
		/**
		 * Held weakly so the connection does not keep the listener alive. Once it is collected,
		 * callbacks are dropped.
		 */
		public WeakReference<ConnectionCallback> listenerRef;

		public CustomTabsConnection(ConnectionCallback listener)
		{
			listenerRef = new WeakReference<ConnectionCallback>(listener);
		}

		@Override
		public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client)
		{
			ConnectionCallback listener = listenerRef.get();
			if (listener != null)
			{
				listener.onResult(client);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
			ConnectionCallback listener = listenerRef.get();
			if (listener != null)
			{
				// Disconnection is delivered through onConnected, which CustomTabHelper handles as
				// a disconnect.
				listener.onConnected();
			}
		}
	}
}
