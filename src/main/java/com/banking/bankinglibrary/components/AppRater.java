/*
 * Counts named app events, keeps them in a package-scoped SharedPreferences file and decides when
 * to raise a prompt asking the user to rate the app. getInstance builds one shared AppRater whose
 * init runs loadState, which either restores the saved flags or, on a new version code or first
 * run, resets them and registers LAUNCH_EVENT and LOGIN_EVENT. Callers register events, then call
 * recordEvent; when both EventPromptConfig and shouldShowRatingDialog allow it, a delayed Handler
 * message calls showRatingDialog, which builds the dialog from activityContext and notifies the
 * listener. The dialog buttons change the rating flags or user state and persist everything
 * through SavePreferencesTask, which commits the one shared editor. Access to the events map is
 * wrapped in synchronized blocks because that task reads it off the main thread.
 */
package com.banking.bankinglibrary.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.EventPromptConfig;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.model.IntListener;

public class AppRater {

	/**
	 * Context passed on first construction; used for preferences, package lookups and starting the
	 * store activity.
	 */
	public Context context;
	/**
	 * Must be set before a dialog can be built; buildRatingDialog returns without doing anything
	 * while it is null.
	 */
	public Context activityContext;
	public SharedPreferences preferences;
	/**
	 * One editor shared by loadState, EventRecord and SavePreferencesTask, so pending puts pile up
	 * until SavePreferencesTask commits them.
	 */
	public SharedPreferences.Editor preferencesEditor;
	public Resources resources;
	
	/**
	 * Values set in this class are 0 and 1 by loadState and 2 by the remind-later button; it
	 * selects the thresholds EventPromptConfig loads.
	 */
	public int userState;
	
	public boolean ratedCurrentVersion;
	public boolean declinedToRate;
	/**
	 * loadState runs inside the constructor, so with this default the reminder date and day count
	 * are not read there.
	 */
	public boolean remindersEnabled = false;
	public Date firstUseDate;
	public Date reminderRequestDate;
	/**
	 * Holds versionCode as a float, or -1 when the package lookup fails.
	 */
	public float currentVersion;
	public int daysToRemind;
	/**
	 * Set by registering or recording an event; only dismissRatingDialog clears it and saves.
	 */
	public boolean hasUnsavedChanges;
	
	
    public IntListener listener;
    public Dialog ratingDialog;
    /**
     * Keyed by event name; records known only from preferences are added lazily by recordEvent.
     */
    public HashMap<String, EventRecord> events;
    public Handler handler;
    
    
    /**
     * Cached by the first getInstance call; later calls return it and ignore their context.
     */
    public static AppRater instance;
    public boolean debugOnEmulator = false;
    
    
	///////////////////////////////////////////////////////////////////////////
	//                        Inner Class Declaration                        //
	///////////////////////////////////////////////////////////////////////////
	public class EventRecord {
		
		/**
		 * Saved under the event name plus "_THRESHOLD"; registerEvent passes -1.
		 */
		public int threshold;
		public int count;
		
		public EventRecord(int thresh) {
			
			threshold = thresh;
			count = 0;
		}
		
		public EventRecord(int thresh, int c) {
			
			threshold = thresh;
			count = c;
		}
		
		public int getCount() {
			
			return count;
		}
		
		public void increment() {
			
			count++;
		}
		
		public void setCount(int c) {
			
			count = c; 
		}
		
		public void logStatus(String eventName) {
			
			Utils.logMessage("AppRater", "Event name: " + eventName + "; Current Count: " + count + "; Threshold: " + threshold);
		}
		
		/**
		 * Only stages values on the shared editor; nothing is written until SavePreferencesTask
		 * commits.
		 */
		public void saveToPreferences(String eventName) {
			
			AppRater.this.preferencesEditor.putInt(eventName, count);
			Utils.logMessage("AppRater", "Dumped the event: " + eventName + " with count: " + count + " to the shared preference.");
			AppRater.this.preferencesEditor.putInt(eventName + "_THRESHOLD", threshold);
		}
	}
	
	public class SavePreferencesTask extends AsyncTask<Void,Void,Void> {

		@Override
		public Void doInBackground(Void... params) {
			
			// -1 marks a missing date, matching the sentinel loadState checks when reading back.
			long firstUseLong = AppRater.this.firstUseDate != null ? AppRater.this.firstUseDate.getTime() : -1;
			AppRater.this.preferencesEditor.putLong("APPRATER_FIRST_USE_DATE", firstUseLong);
			
			long reminderRequestLong = AppRater.this.reminderRequestDate != null ? AppRater.this.reminderRequestDate.getTime() : -1;
			
			if (remindersEnabled) {
				AppRater.this.preferencesEditor.putLong("APPRATER_REMINDER_REQUEST_DATE", reminderRequestLong);
			}
			AppRater.this.preferencesEditor.putFloat("APPRATER_CURRENT_VERSION", AppRater.this.currentVersion);
			AppRater.this.preferencesEditor.putBoolean("APPRATER_RATED_CURRENT_VERSION", AppRater.this.ratedCurrentVersion);
			AppRater.this.preferencesEditor.putBoolean("APPRATER_DECLINED_TO_RATE", AppRater.this.declinedToRate);
			AppRater.this.preferencesEditor.putInt("APPRATER_USER_STATE", AppRater.this.userState);
			
			// Locks the map so register, record or reset calls cannot change it while this
			// background iteration runs.
			synchronized (AppRater.this.events) {
			for (Iterator<Map.Entry<String, EventRecord>> it = AppRater.this.events.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, EventRecord> entry = it.next();
				
				String key = entry.getKey();
				EventRecord eventRecord = entry.getValue();
				eventRecord.saveToPreferences(key);
			}
			}
			
			// commit also writes any values loadState staged on the same editor and not yet saved.
			AppRater.this.preferencesEditor.commit();
			return null;
		}
	}
		
	///////////////////////////////////////////////////////////////////////////
	//                         Contructors and Iniitalization                //
	///////////////////////////////////////////////////////////////////////////
	public AppRater( Context context ) {
		
		init(context);
	}
	
	public final static AppRater getInstance( Context context ) {
		
		// No locking here, so the first caller's context becomes the one every later caller
		// shares.
		if (instance == null) {
   			instance = new AppRater(context);
   		}
   		return instance;
	}
	
	
	public void init(Context context) {
		
		this.context = context;
		this.ratingDialog = null;
		
		resources = context.getResources();
		preferences = this.context.getSharedPreferences(this.context.getPackageName() + ":EVENT_COUNTER", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		
		events = new HashMap<String, AppRater.EventRecord>();
		
		// Any nonzero resource value makes openAppStore use a web store link instead of a market
		// URI.
		debugOnEmulator = resources.getInteger(R.integer.DebugOnEmulator) != 0;
		// Must precede loadThresholds because loadState is what sets userState.
		loadState();
		Utils.logMessage("AppRater", "Init user state: " + userState);
		
		EventPromptConfig.loadThresholds( userState );
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//                                Public Methods                         //
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Central Event Recording and Monitoring Method
	 * - Called when the specified event is triggered; this method increments
	 *   the variable used to track how many times that event has occurred.  If
	 *   the event count threshold is reached, this method also determines 
	 *   whether a rating dialog should be presented to user, and, if so,
	 *   presents it.
	 * - Anywhere in the app where it would make sense to encourage the user
	 *   to rate the app, this method should be called.  But because the 
	 *   criteria used to determine whether a dialog should be presented 
	 *   should be relatively rigorous, this method should be called 
	 *   liberally rather than sparingly.
	 * - The event count record is stored in a member variable.  But it is
	 *   also occasionally saved (dumped) in the SharedPreferences store,
	 *   so that continuity can be maintained across sessions.
	 * - A Dialog box is created, configured and presented to the user when
	 *   the following criteria are met:
	 *   - The event count has reached its threshold for this app state.
	 *   - The current version of the app has not already been rated.
	 *   - The user has not yet declined to rate the app.
	 *   - If reminders are enabled, the amount of time which has passed
	 *     since the app was first started exceeds the reminder-interval.
	 *   - If reminders are enabled, the amount of time which has passed
	 *     since the user requested to be reminded exceeds the reminder-
	 *     interval.
	 *     
	 * @param a_eventName identifies the event that has occurred
	 */
	public void recordEvent(final String a_eventName) {
		
		Utils.logMessage("AppRater", "Record the rating event: " + a_eventName);
		
		// An event counts only when registered this session or already saved in preferences;
		// otherwise it is just logged.
		if ( events.containsKey(a_eventName) || preferences.contains(a_eventName) ) {
			
			EventRecord eventRecord;
			hasUnsavedChanges = true;
			
			synchronized (events) {
			// First recording this session of a saved event rebuilds its record from preferences
			// plus this hit, for example a stored count of 4 becomes 5; a missing threshold
			// becomes Integer.MAX_VALUE.
			if (!events.containsKey(a_eventName)) {
				
				int threshold = preferences.getInt(a_eventName + "_THRESHOLD", Integer.MAX_VALUE);
				int dumpedCount = preferences.getInt(a_eventName, 0);
				eventRecord = new EventRecord(threshold, dumpedCount + 1);
				
				events.put(a_eventName, eventRecord);
			} else {
				
				eventRecord = events.get(a_eventName);
				eventRecord.increment();
			}
			}
			
			eventRecord.logStatus(a_eventName);
			
			Utils.logMessage("AppRater", "Recording user state: " + userState + " a_eventName: " + a_eventName);
			
			// Two gates in order: the per-state configuration for this event, then the rated,
			// declined and reminder checks.
			if ( EventPromptConfig.shouldPrompt(this, userState, a_eventName) ) {
				// If the dialog may be shown, display it after the configured delay plus 300 ms.
				if( shouldShowRatingDialog()) {
					// Each scheduling replaces the handler field, so cancelScheduledDialog reaches
					// only the most recently created handler.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							AppRater.this.showRatingDialog();
						}
					};
					// Delay is the resource value plus 300 ms, for example 2000 becomes 2300 ms;
					// the message code matches the one cancelScheduledDialog removes.
					handler.sendEmptyMessageDelayed(0x3E9, Utils.getIntegerResource(R.integer.AppRater_Dialog_Delay) + 300);
				}
			}
			
		} else {
			
			Utils.logMessage("AppRater","Error!  The event: " + a_eventName + " has not been registered.");
		}
	}
	
	public void registerEvent(String eventName) {
		
		registerEventWithThreshold(eventName,-1);
	}
	
	/**
	 * Existing events keep their count and threshold; a new record lives only in memory until the
	 * next save.
	 */
	public void registerEventWithThreshold(String eventName, int threshold) {
		
		if (!events.containsKey(eventName) && !preferences.contains(eventName)) {
			
			hasUnsavedChanges = true;
			EventRecord newRecord = new EventRecord(threshold);
			synchronized (events) {
				events.put(eventName, newRecord);
			}
		} else {
			
			Utils.logMessage("AppRater", "The event: " + eventName + " has already been registered.");
		}
	}
	
	
	/**
	 * Starts a new task on each call, since an AsyncTask instance runs once.
	 */
	public final void saveStateInBackground() {
		
		new SavePreferencesTask().execute();
	}
	
	/**
	 * Sets the listener that is notified when the rating dialog has been built.
	 * 
	 * @param listener listener to notify
	 */
	public void setListener(IntListener listener) {
		this.listener = listener;
	}
	
	public void setActivityContext(Context c) {
		
		this.activityContext = c;
	}
	
	/**
	 * Only creates the dialog and stores it in ratingDialog; nothing in this class calls show on
	 * it.
	 */
	public final void buildRatingDialog() {
		
		if (activityContext == null) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(Utils.getResourceString(R.string.RatingAlertViewTitleText));
		builder.setMessage(Utils.getResourceString(R.string.RatingAlertViewMsgText));
		
		
		// If they rate this currentVersion go to the app store.
		builder.setPositiveButton(R.string.RatingAlertViewRateButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				AppRater.this.openAppStore();
				// Dismisses through the stored ratingDialog rather than the callback's dialog
				// argument.
				AppRater.this.getRatingDialog().dismiss();
			}
		});
		
		// Cancel marks the app as declined to rate and saves the state.
		builder.setNegativeButton(R.string.RatingAlertViewCancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// Once saved, shouldShowRatingDialog returns false until loadState resets the flag
				// on a new version code.
				AppRater.this.declinedToRate = true;
				AppRater.this.saveStateInBackground();
				dialog.dismiss();
			}
		});
		
		// Remind me later button.
		builder.setNeutralButton(R.string.RatingAlertViewRemindMeLaterText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (AppRater.this.remindersEnabled) {
					AppRater.this.reminderRequestDate = new Date();
				}
				// Remind-later moves to state 2, reloads its thresholds and zeroes every count so
				// events must accumulate again before the next prompt.
				AppRater.this.userState = 2;
				EventPromptConfig.loadThresholds( AppRater.this.userState );
				resetEventCounts();
				
				Utils.logMessage("AppRater", "Event Counter On Remind: " + events.size());
				AppRater.this.saveStateInBackground();
				dialog.dismiss();
			}
		});
		
		this.ratingDialog = builder.create();
		
		// On tablets the window is sized to its content rather than the default dialog width.
		if (PlatformUtils.isTablet()) {
			ratingDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Checks run in order: declined, already rated, then with reminders enabled the days since
	 * first use and since the reminder request. Example: daysToRemind 3 and first use 2 days ago
	 * gives 172,800,000 ms, below 259,200,000 ms, so it returns false.
	 */
	public final boolean shouldShowRatingDialog() {
		
		if (declinedToRate) {
			return false;
		} else {
			
			Utils.logMessage("AppRater", "User did not decline to rate this app.");
			
			if (ratedCurrentVersion) {
				return false;
			} else {
				Utils.logMessage("AppRater", "This version of the app is not yet rated.");
				
				if (remindersEnabled) {
					
					Date now = new Date();
					
					// The 24L literal makes the product long, so the Integer.MAX_VALUE default of
					// daysToRemind yields a huge interval instead of wrapping around in int
					// arithmetic.
					if ((now.getTime() - firstUseDate.getTime()) < (daysToRemind * 24L * 60 * 60 * 1000)) {
						Utils.logMessage("AppRater", "It is less than " + this.daysToRemind + " day(s) since the app is first used on " + firstUseDate.toString());
						return false;
					} else {
						Utils.logMessage("AppRater", "It has been more than " + this.daysToRemind + " day(s) since the app is first used on " + firstUseDate.toString());
						
						if (this.reminderRequestDate != null) {
							// A daysToRemind of 0 skips the wait after a reminder request.
							if ((now.getTime() - reminderRequestDate.getTime()) < (daysToRemind * 24L * 60 * 60*1000) &&	this.daysToRemind != 0) {
								Utils.logMessage("AppRater", "It is still less than " + this.daysToRemind + " day(s) since the user requested a reminder on " + this.reminderRequestDate.toString());
								return false;
							} else {
								Utils.logMessage("AppRater", "It has been more than " + this.daysToRemind + " day(s) since the user requested a reminder on " + this.reminderRequestDate.toString());
							}
						}
					}
				}
			}
		}
		
		Utils.logMessage("AppRater", "The app has network access.");
		return true;
	}
	
	/**
	 * Saves only when register or record calls have left changes since the last dismiss.
	 */
	public void dismissRatingDialog() {
		
		if (ratingDialog != null) ratingDialog.dismiss();
		
		if (hasUnsavedChanges) {
			hasUnsavedChanges = false;
			saveStateInBackground();
		}
	}
	
	/**
	 * Removes a prompt still waiting on its delay, so showRatingDialog will not run for it.
	 */
	public void cancelScheduledDialog() {
		
		if (handler != null && handler.hasMessages(0x3E9)) {
			handler.removeMessages(0x3E9);
		}
	}
	
	/**
	 * Thresholds stay as they are; the zeroed counts reach preferences only on the next save.
	 */
	public void resetEventCounts() {
		
		synchronized (events) {
		for (Iterator<Map.Entry<String, EventRecord>> it = events.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, EventRecord> entry = it.next();
			entry.getValue().setCount(0);
		}
		}
	}
	
	/**
	 * The listener receives 1 only after the dialog is built, so it can reach it through
	 * getRatingDialog.
	 */
	public final void showRatingDialog() {
		
		buildRatingDialog();
		
		if (this.listener != null) {
			this.listener.onSelect(1);
		}
	}
	
	public Dialog getRatingDialog() {
		
		return this.ratingDialog;
	}
	
	/**
	 * Returns -1 for unknown events and also for events saved in preferences but not yet loaded by
	 * recordEvent.
	 */
	public int getEventCount(String eventName) {
		
		if (!events.containsKey(eventName) && !preferences.contains(eventName)) {
			return -1;
		} else {
			
			if (events.containsKey(eventName)) {
				EventRecord eventRecord = events.get(eventName);
				return eventRecord.getCount();
			} else {
				return -1;
			}
		}
	}
	
	public final void loadState() {
		
		float appVersion = -1f;
		
		try
        {
            PackageInfo pInfo;
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionCode goes through a string to become the float compared with the stored
			// version.
			String version = "" + pInfo.versionCode;
	        appVersion = Float.parseFloat(version);
	        Utils.logMessage("AppRater", "Package version: " + appVersion);
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
        	Utils.logMessage("AppRater","Unable to get the package version number: " + nnfe.getLocalizedMessage());
        }
		
		currentVersion = preferences.getFloat("APPRATER_CURRENT_VERSION", 0);
		Utils.logMessage("AppRater","Current version tracked by AppRater: " + appVersion);
		
		// Resets when the version code differs from the stored one or no first-use date was ever
		// saved, which covers the first run.
		if (appVersion != currentVersion || !preferences.contains("APPRATER_FIRST_USE_DATE")) {
			
			currentVersion = appVersion;
			preferencesEditor.putFloat("APPRATER_CURRENT_VERSION", currentVersion);
			// State 1 applies when the configuration is enabled or a first-use date already
			// exists, meaning an earlier version ran; otherwise 0.
			if (EventPromptConfig.getEnabled() || preferences.contains("APPRATER_FIRST_USE_DATE")) {
				userState = 1;
			} else {
				userState = 0;
			}
			preferencesEditor.putInt("APPRATER_USER_STATE", userState);
			
			firstUseDate = new Date();
			
			long firstUseDateLong = firstUseDate.getTime();
			preferencesEditor.putLong("APPRATER_FIRST_USE_DATE", firstUseDateLong);
			
			if (remindersEnabled) {
				
				reminderRequestDate = null;
				preferencesEditor.putLong("APPRATER_REMINDER_REQUEST_DATE", -1);
			}
			
			ratedCurrentVersion = false;
			preferencesEditor.putBoolean("APPRATER_RATED_CURRENT_VERSION", ratedCurrentVersion);
			
			declinedToRate = false;
			preferencesEditor.putBoolean("APPRATER_DECLINED_TO_RATE", declinedToRate);
			
			// Names already in preferences are skipped by registerEventWithThreshold, so counts
			// saved by an earlier version survive this reset.
			int thresh = resources.getInteger(R.integer.NumLaunchEventsToPrompt);
			registerEventWithThreshold("LAUNCH_EVENT", thresh);
			thresh = resources.getInteger(R.integer.NumLoginEventsToPrompt);
			registerEventWithThreshold("LOGIN_EVENT", thresh);
			
			if (remindersEnabled) {
				daysToRemind = resources.getInteger(R.integer.NumDaysToRemind);
				preferencesEditor.putInt("DAYS_TO_REMIND_EVENT", daysToRemind);
			}
		} else {
			
			// A stored -1 leaves firstUseDate unset.
			long firstUseDateLong = preferences.getLong("APPRATER_FIRST_USE_DATE", -1);
			
			if (-1 != firstUseDateLong) {
				firstUseDate = new Date(firstUseDateLong);
			}
			
			if (remindersEnabled) {
				
				long reminderRequestDateLong = preferences.getLong("APPRATER_REMINDER_REQUEST_DATE", -1);
				
				if (-1 != reminderRequestDateLong) {
					reminderRequestDate = new Date(reminderRequestDateLong);
				}
			}
			
			ratedCurrentVersion = preferences.getBoolean("APPRATER_RATED_CURRENT_VERSION", false);
			declinedToRate = preferences.getBoolean("APPRATER_DECLINED_TO_RATE", false);
			userState = preferences.getInt("APPRATER_USER_STATE", 0);
			
			if (remindersEnabled) {
				// With no stored value the day count defaults to Integer.MAX_VALUE.
				daysToRemind = preferences.getInt("DAYS_TO_REMIND_EVENT", Integer.MAX_VALUE);
			}
		}
	}
	
	public void recordLoginEvent() {
		
		recordEvent("LOGIN_EVENT");
	}
	
	/**
	 * Picks a web link when the installer package name contains the checked text, otherwise a
	 * market URI, with a web variant when debugOnEmulator is set; the version is marked rated
	 * right after the activity starts.
	 */
	public void openAppStore() {
		
		String storeURIString = null;
		String installingPackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		if (installingPackage != null && installingPackage.contains("amazon")) {
			
			storeURIString = String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", context.getPackageName());
		} else {
			
			storeURIString = String.format("market://details?id=%s", context.getPackageName());
			
			if (this.debugOnEmulator) {
				storeURIString = String.format("http://market.android.com/details?id=%s", context.getPackageName());
			}
		}
		
		Utils.logMessage("AppRater", "Android market URI: " + storeURIString);
		
		Uri storeUri = Uri.parse(storeURIString);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(storeUri);
		// NEW_TASK is needed because context may not be an Activity when starting this intent.
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(marketIntent);
		
		ratedCurrentVersion = true;
		saveStateInBackground();
	}
	
}
