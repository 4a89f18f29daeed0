/*
 * Shows the attribution screen inside one fragment container. Which layout and title are used
 * depends on whether banking is enabled. With banking enabled the screen gets up navigation and a
 * title only in landscape. Otherwise it uses the header text title and the plain layout.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class DispAttributionActivity extends IFSActivityController {
	@Override
	public void onCreate (Bundle savedInstance) {
		super.onCreate (savedInstance);

        if (IFSActivityController.isBankingEnabled ())
        {
            actionBar.setHomeAsUpEnabled (true);

            // In portrait the banking branch sets no title, so the bar keeps whatever title the
            // base setup gave it.
            if (Utils.isLandscape ()) {
                actionBar.setTitleResource(R.string.NavBarTitle_ContactUs);
            }
            //dynamic content
            int fragmentIds[] = new int[]{R.id.fragment_dispattribution};
            setupDynamicContent(R.layout.disp_attribution_activity_tab, fragmentIds);
        }
        else
        {
            // Without banking there is no up navigation; only the header title is set.
            actionBar.setTitleResource(R.string.IFF_Header_Text);
            //dynamic content
            int fragmentIds[] = new int[]{R.id.fragment_dispattribution};
            setupDynamicContent(R.layout.disp_attribution_activity, fragmentIds);
        }
	}

}
