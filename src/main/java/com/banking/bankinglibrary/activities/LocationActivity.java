/*
 * Runs the locations screen around a LocationFragment and an EditorListener presenter set through
 * setPresenter. onCreate sends the user to DispAttributionActivity when Google Play services are
 * unavailable. Otherwise it chooses the logged-in or guest map layout and builds the action bar.
 * Header item taps, the search field's editor and click listeners, and the result of request 11111
 * are passed to the presenter's onDone, onClear and onEditorAction2. setListVisible and
 * updateHeaderItems keep the current-location, list and map header items in step with the page
 * state.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.LocationFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;

import app.analytics.AnalyticsTracker;
import app.model.EditorListener;
import app.session.SessionState;

/**
 * This class is the activity for displaying locations list page.
 *
 */
public class LocationActivity extends IFSActivityController implements LocationFragment.LocationListController
{
	/**
	 * Null until setPresenter is called; every use in this class checks for null first.
	 */
	public EditorListener mapPresenter;
	public Button searchAreaButton;
	/**
	 * Taken from the action bar's custom view in onItem and null until then; setSearchEnabled and
	 * clearSearchField do nothing while it is null.
	 */
	public EditText searchField;

	/**
	 * When true, finish skips the fade transition.
	 */
	public boolean transitionDisabled;

	/**
	 * Static accessor that SearchEditorActionListener uses to read the current presenter when an
	 * editor action occurs.
	 */
	public static EditorListener getPresenter(LocationActivity activity) {
		return activity.mapPresenter;
	}

    @Override
	public StaticNavigationItem getCurrentNavigationItem()
	{
		return StaticNavigationItem.LOCATIONS;
	}

	@Override
	public boolean isHandled(int itemId)
	{
		// The three location header items always count as handled, even with no presenter; only
		// other ids go to the superclass.
		boolean isHandled = true;
		if(R.id.app_header_currentlocation == itemId)
		{
			if(null != mapPresenter) 
			{
				mapPresenter.onDone();
				clearSearchField();
			}
		}
		else if(R.id.app_header_listlocation == itemId || R.id.app_header_maplocation == itemId) 
		{
			if(null != this.mapPresenter)
			{
				this.mapPresenter.onClear();
			}
			// After a list or map tap, the header is refreshed as if the list were visible.
			updateHeaderItems(true);
		}
		else 
		{
			isHandled = super.isHandled(itemId);
		}
		return isHandled;
	}

	@Override
	public void finish()
	{
		super.finish();
		if(!transitionDisabled)
		{
			overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 11111 is handled, and super is never called. A result of -1
		// (Activity.RESULT_OK) calls onDone and clears the search text; any other result closes
		// the screen.
		if(11111 == requestCode)
		{
			if(-1 == resultCode)
			{
				if(null != mapPresenter)
				{
					mapPresenter.onDone();
				}
				clearSearchField();
			}
			else
			{
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When Google Play services are not available, the screen redirects to
		// DispAttributionActivity and finishes without setting up any content.
		if(com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.getApplicationContext()) != com.google.android.gms.common.ConnectionResult.SUCCESS)
		{
			startActivity(new Intent(Utils.getAppContext(), DispAttributionActivity.class));
			finish();
		}
		else
		{
			int layoutRes;
			// Logged-in users get the login map layout; everyone else gets the plain map layout.
			if(SessionState.getInstance().isLoggedIn())
			{
				layoutRes = R.layout.map_layout_login_activity;
			}
			else
			{
				layoutRes = R.layout.map_layout_activity;
			}
			setupDynamicContent(layoutRes, new int[]{R.id.fragment_location});
			loggingOut = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
			actionBar.setNavVisible(!loggingOut);
			setupActionBar();

			searchAreaButton = findViewById(R.id.search_this_area);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsTracker.logPageTitle(IfsAppState.LOCATIONS);
	}

	@Override
	public void onItem(int id)
	{
		// Each onItem call attaches fresh listeners to the search field, replacing the earlier
		// ones, and enables the field; nothing happens without a custom view or search field.
		View searchBar = actionBar.getCustomView();
		if(null != searchBar)
		{
			searchField = (EditText) searchBar.findViewById(R.id.action_location_search_field);
			if(null != searchField)
			{
				searchField.setOnEditorActionListener(new SearchEditorActionListener());
				searchField.setOnClickListener(new SearchButtonClickListener());
				setSearchEnabled(true);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Window focus is passed to the fragment's onLoadingChanged, but only when the container
		// holds a LocationFragment.
		Fragment locationFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_location);
		if(null != locationFragment && locationFragment instanceof LocationFragment)
		{
			((LocationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_location)).onLoadingChanged(hasFocus);
		}
	}

	public final class SearchButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the search field hides the search-this-area button if it is showing.
			if (searchAreaButton.getVisibility() == View.VISIBLE) {
				searchAreaButton.setVisibility(View.GONE);
			}
		}
	}

	public final class SearchEditorActionListener implements TextView.OnEditorActionListener
	{
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
		{
			// With no presenter this returns false and leaves the editor action unhandled.
			return null != getPresenter(LocationActivity.this) && LocationActivity.getPresenter(LocationActivity.this).onEditorAction2(view, actionId, event);
		}
	}

	public void setPresenter(EditorListener presenter)
	{
		this.mapPresenter = presenter;
	}

	@Override
	public void setSearchEnabled(boolean enabled)
	{
		if(null != searchField)
		{
			searchField.setFocusable(enabled);
			searchField.setEnabled(enabled);
			searchField.setFocusableInTouchMode(enabled);
		}

	}

	@Override
	public void setListVisible(boolean visible)
	{
		updateHeaderItems(visible);
	}

	/**
	 * This method set visibility for the action bar items as per the page state
	 * @param isListVisible
	 */
	public final void updateHeaderItems(boolean isListVisible)
	{
			// The current-location item is always visible and is enabled per isListVisible. With a
			// presenter and banking disabled, exactly one of list and map is shown: list when the
			// presenter's input is invalid, map when it is valid. The shown item is enabled per
			// isListVisible. Otherwise the list item's visibility and enabled state both follow
			// isListVisible, and the map item is left untouched. Example: isListVisible false,
			// valid input and banking off give a hidden list and a visible but disabled map.
			if(null != actionBar)
			{
				actionBar.setItemEnabled(R.id.app_header_currentlocation, isListVisible);
				actionBar.setItemVisible(R.id.app_header_currentlocation, true);

				if(null != mapPresenter && !IFSActivityController.isBankingEnabled())
				{
					if(!mapPresenter.isInputValid())
					{
						actionBar.setItemVisible(R.id.app_header_listlocation, true);
						actionBar.setItemEnabled(R.id.app_header_listlocation, isListVisible);
						actionBar.setItemVisible(R.id.app_header_maplocation, false);
						actionBar.setItemEnabled(R.id.app_header_maplocation, false);
					}
					else
					{
						actionBar.setItemVisible(R.id.app_header_listlocation, false);
						actionBar.setItemEnabled(R.id.app_header_listlocation, false);
						actionBar.setItemVisible(R.id.app_header_maplocation, true);
						actionBar.setItemEnabled(R.id.app_header_maplocation, isListVisible);
					}
				}
				else
				{
					actionBar.setItemEnabled(R.id.app_header_listlocation, isListVisible);
					actionBar.setItemVisible(R.id.app_header_listlocation, isListVisible);
				}
			}
	}

	/**
	 * This is responsible to setup the action bar items based on page state
	 */
	public final void setupActionBar()
	{
		// Only with banking enabled does this set a tab menu, chosen light or dark by asset
		// brightness, and the search-text navigation layout.
		if(IFSActivityController.isBankingEnabled())
		{
			if(ColorContainer.getInstance().assetIsLight())
			{
				actionBar.setMenuResource(R.menu.ab_locations_tab_menu);
			}
			else
			{
				actionBar.setMenuResource(R.menu.ab_locations_tab_menu_dark);
			}
			actionBar.setNavigationMode(R.layout.ab_location_search_text_tab);
		}

		actionBar.setNavVisible(!loggingOut);

		ViewGroup mapParent = (ViewGroup) findViewById(R.id.mapHost);
		if(null != mapParent)
		{
			// Requests a transparent region over the map host; this step is skipped when the
			// layout has no mapHost view.
			mapParent.requestTransparentRegion(mapParent);
		}
	}

	/**
	 * This method clear the search key which displays in search bar
	 */
	public void clearSearchField()
	{
		if(null != searchField)
		{
			searchField.getEditableText().clear();
		}
		
	}



}
