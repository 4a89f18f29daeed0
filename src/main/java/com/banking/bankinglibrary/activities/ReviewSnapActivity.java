package com.banking.bankinglibrary.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * ReviewSnapActivity is reviewing the image snapped by the user.
 */
public class ReviewSnapActivity extends IFSActivityController {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Main layout creation
      actionBar.setHomeAsUpEnabled(false);
      setupDynamicContent(R.layout.rdc_reviewsnap_activity, new int[] { R.id.fragment_rdcreviewsnap });
   }

   /**
    * This is left empty on purpose, so the app theme is never applied here.
    */
   @Override
   public void applyAppTheme() {
      // No theme for this activity
   }

   @Override
   public int getInitialOrientation() {
      // The screen is locked to landscape, and the sensor chooses which side is up.
      return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
   }
}
