/*
 * Hosts the messages screen and turns cache change notifications into one confirmation dialog at a
 * time. The activity registers with the shared cache in onResume and unregisters in onPause, so
 * onChange and onLoaded only reach it while it is in the foreground. The dialogOpen flag is set
 * when a dialog is shown and cleared when a DialogConfirmationEvent arrives through the event bus.
 * The flag is saved and restored across recreation, so a rotated or restored activity does not
 * stack a second dialog on top of one that is still showing.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.banking.dialogs.ConfirmationDialogFragment;
import app.model.DataListener;
import app.analytics.AnalyticsTracker;
import app.session.SessionState;
import app.navigation.NavigationManager;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

/**
 * Main activity for the Messages screen
 *
 */
public class MessagesActivity extends IFSActivityController implements DataListener {
	
	/**
	 * True from the moment a confirmation dialog is shown until a DialogConfirmationEvent clears
	 * it; further onChange calls in between are dropped, not queued.
	 */
	public boolean dialogOpen;

	public WeakReference<MessagesActivity> activityRef = null;

	@Override
	public StaticNavigationItem getCurrentNavigationItem() {
		// A TIN-enabled session maps the screen to the BMA_MESSAGES navigation entry, otherwise to
		// MESSAGES, which also decides which label getTitleText looks up.
		return SessionState.getInstance().isTinEnabled() ? StaticNavigationItem.BMA_MESSAGES : StaticNavigationItem.MESSAGES;
	}

	@Override
	public String getTitleText() {
		// The title prefers the label from the navigation manager's item, falls back to the static
		// item's string resource, and stays empty only when there is no navigation item at all.
		String label = "";
		StaticNavigationItem switchItem = this.getCurrentNavigationItem();
		if (switchItem != null) {
			Item item = NavigationManager.instance.findItemById(switchItem.getId());
			if (item != null) {
				label = item.fetchLabel();
			} else {
				label = Utils.getResourceString(switchItem.getLabelResourceId());
			}
		}
		return label;
	}

	@Override
	public void onChange(String message, String action) {
		if (!dialogOpen) {
			dialogOpen = true;
			// The dialog is given a new DialogConfirmationEvent, the type
			// onDialogConfirmationEvent subscribes to, and the class name is used as the fragment
			// tag.
			ConfirmationDialogFragment.newInstance(message, action, new DialogConfirmationEvent()).show(getSupportFragmentManager(), getClass().getName());
		}
	}
	
	@Override
	public void onLoaded() {
		onPosition(2);
	}
    
    @Override
	public void onAttachFragment(Fragment fragment) {
		// Only the fragment attached to the notification center container gets this activity as
		// its callback; other fragments pass through untouched.
		if (R.id.fragment_notification_center == fragment.getId()) {
			((com.banking.bankinglibrary.activities.fragment.MessagesFragment) fragment).setCallback(this);
		}

	}
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Launched from the bottom navigation bar, the screen is a top-level destination, so the
        // up arrow is turned off below.
        loggingOut = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
		
		activityUiHelper.setHomeAsUpEnabled(!loggingOut);
		setHeaderVisibility(View.VISIBLE);
        setupDynamicContent(
                R.layout.messages_activity,
                new int[] { R.id.fragment_notification_center });
		activityRef = new WeakReference<>(this);
		dialogOpen = false;
		// Restoring the flag keeps a dialog that survived recreation from being joined by a second
		// one on the next onChange.
		if (savedInstanceState != null) {
			dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN");
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(activityUiHelper.getMenuResId(), menu);

		// The header shows only for a logged-in user when auto-enroll is off; every other case
		// hides it but keeps its space (INVISIBLE, not GONE).
		if (SessionState.getInstance().isLoggedIn() && !Utils.isAutoEnrollEnabled()) {
			setHeaderVisibility(View.VISIBLE);
		} else {
			setHeaderVisibility(View.INVISIBLE);
		}
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activityRef.clear();
	}

	@Subscribe
	public void onDialogConfirmationEvent(DialogConfirmationEvent event) {
		dialogOpen = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Utils.getCacheInstance().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration here pairs with the unregister in onPause, so the cache never holds this
		// activity while it is paused.
		Utils.getCacheInstance().register(this);
		AnalyticsTracker.logPageTitle(IfsAppState.TRACK_PUSHNOTIFICATION_MESSAGES_SELECTED);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("LOCAL_DIALOG_OPEN", dialogOpen);
	}

}
