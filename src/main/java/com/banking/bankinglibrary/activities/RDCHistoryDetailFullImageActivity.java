/*
 * Shows a check from the history detail screen in its full-image layout, using the tab variant
 * when banking is enabled, and has the base controller start the screen in sensor landscape.
 */
package com.banking.bankinglibrary.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class RDCHistoryDetailFullImageActivity extends IFSActivityController
{
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      int resourceID = R.layout.rdc_check_history_detail_full_image_activity;

      // Only the layout resource differs between the two cases; the title and fragment id stay the
      // same.
      if (IFSActivityController.isBankingEnabled())
      {
         resourceID = R.layout.rdc_check_history_detail_full_image_activity_tab;
      }

      actionBar.setTitleResource(R.string.Title_Check_History_Detail);
      setupDynamicContent(resourceID, new int[] { R.id.check_history_detail_full_image_fragment });
      actionBar.setNavVisible(true);
   }

   @Override
   public int getInitialOrientation()
   {
      // This value is handed to the base controller as the starting orientation. Sensor landscape
      // lets the screen follow the device between the two landscape directions.
      return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
   }

}
