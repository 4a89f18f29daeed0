/*
 * Shows the biometric unlock settings fragment. The title comes from the device's biometric unlock
 * label when one is available. The header is shown only for a logged-in user who is not in retail
 * auto-enroll. That choice is made in onCreateOptionsMenu, so it runs again each time the menu is
 * rebuilt.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.utils.Utils;
import app.session.SessionState;

public class FingerPrintSettingsActivity extends IFSActivityController 
{
	@Override
	public void onCreate (Bundle savedInstance) 
	{
		super.onCreate (savedInstance);
		
		//dynamic content
		int[] fragmentIds = {R.id.fragment_fingerprint_settings};
		setupDynamicContent (R.layout.fingerprint_settings_activity, fragmentIds);

		// If the label is empty or null, the title set by the base setup stays.
		String title = BiometricUtils.getUnlockLabel (getApplicationContext ());
		if (!TextUtils.isEmpty (title))
		{
			actionBar.setTitle (title);
		}
		actionBar.setHomeAsUpEnabled (true);
	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		super.onCreateOptionsMenu (menu);
		MenuInflater inflater = getMenuInflater ();
		inflater.inflate (actionBar.getMenuResource(), menu);
		
		// INVISIBLE hides the header but keeps its space in the layout. This happens when no one
		// is logged in, and also for logged-in retail auto-enroll users.
		if (!SessionState.getInstance().isLoggedIn())
		{
			setHeaderVisibility (View.INVISIBLE);
		}
		else
		{
			if (Utils.isAutoEnrollForRetail())
			{
				setHeaderVisibility (View.INVISIBLE);
			}
			else
			{
				setHeaderVisibility (View.VISIBLE);
			}
			
		}
		// Returning true keeps the inflated menu shown.
		return true;
	}

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
    }
}
