/*
 * Shows the location detail screen: sets its title, inflates the detail layout with its fragment
 * container, and shows the bottom navigation only when a user is logged in and the bar exists.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

import app.session.SessionState;

public class LocationDetailActivity extends IFSActivityController
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		actionBar.setTitleResource(R.string.locations_detail_screen_title);
		setupDynamicContent(R.layout.location_detail_activity, new int[]{R.id.fragment_location_detail});
		if(SessionState.getInstance().isLoggedIn() && null != bottomNav)
		{
			bottomNav.setVisibility(View.VISIBLE);
		}
	}

}
