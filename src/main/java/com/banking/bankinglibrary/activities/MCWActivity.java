/*
 * Hosts the MCWFragment and forwards input and lifecycle signals to it. onAttachFragment keeps the
 * fragment reference, which the touch, back-key, onPosition and notifyFragmentsReady handlers then
 * use. While resumed, the activity is registered for its @Subscribe handlers with the object from
 * Utils.getCacheInstance. McwExitEvent closes the screen, and OpenQrScannerEvent opens
 * MCWQRSetupActivity and closes this one.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MCWFragment;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.analytics.AnalyticsTracker;
import events.McwExitEvent;
import events.OpenQrScannerEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * This activity mainly takes care of navigation purposes only
 *
 */
@Deprecated
public class MCWActivity extends IFSActivityController
{

	public final McwUtils eventHandler = new McwUtils();
	public MCWFragment mcwFragment;
	/**
	 * Guards the register and unregister calls so each happens only once per resume and pause.
	 */
	public boolean busRegistered;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loggingOut = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
		actionBar.setNavVisible(!loggingOut);
		actionBar.setUpItemVisibility(View.VISIBLE);
		setHeaderVisibility(View.VISIBLE);
		setupDynamicContent(R.layout.mcw_activity, new int[]{R.id.fragment_mobile_cash_account});
		Utils.markFeatureKnown("mcw_feature");
	}

	@Override
	public StaticNavigationItem getCurrentNavigationItem()
	{
		return StaticNavigationItem.MOBILE_CASH;
	}

	@Subscribe
	public void onExit(McwExitEvent e)
	{
		// Exit events are ignored when the bottom-navigation extra set loggingOut.
		if(!loggingOut)
		{
			finish();
		}
	}

	@Override
	public void onPause()
	{
		// Unregistered before super.onPause, so the handlers stop receiving events once the
		// activity is paused.
		if(busRegistered)
		{
			busRegistered = false;
			Utils.getCacheInstance().unregister(this);
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(!busRegistered)
		{
			Utils.getCacheInstance().register(this);
			busRegistered = true;
		}
		AnalyticsTracker.logAppSection(IfsAppSection.MCW);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		eventHandler.start();
	}

	@Subscribe
	public void onProceed(OpenQrScannerEvent e)
	{
		startActivity(new Intent(this, MCWQRSetupActivity.class));
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// The fragment sees each touch before normal dispatch; mcwFragment is assigned in
		// onAttachFragment and is not null-checked here.
		mcwFragment.handleTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes only to the fragment: the superclass handler is skipped and false is
		// returned.
		if(KeyEvent.KEYCODE_BACK == event.getKeyCode())
		{
			mcwFragment.handleBackPressed();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		// Only the fragment in the mobile cash container is kept.
		if(R.id.fragment_mobile_cash_account == fragment.getId())
		{
			mcwFragment = (MCWFragment) fragment;
		}
	}

    @Override
    public void onPosition(int id)
    {
        // The fragment records its saved transaction before the superclass handles the position.
        mcwFragment.trackSavedTransaction();
        super.onPosition(id);
    }

    @Override
    public void notifyFragmentsReady()
    {
        // The same tracking runs before the superclass is told that the fragments are ready.
        mcwFragment.trackSavedTransaction();
        super.notifyFragmentsReady();
    }
}
