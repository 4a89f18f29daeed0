/*
 * Shows an SRT subscription screen whose title comes from getTitleResId, which reads
 * EDIT_SUBSCRIPTION_MODE_KEY in the launch intent. The header follows auto enroll: invisible when
 * it is enabled, visible otherwise.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.AppConstants.SRTScreenMode;
import com.banking.bankinglibrary.utils.Utils;

public class SRTViewActivity extends IFSActivityController {

   /**
    * Starts from the success title and switches to the transfer details title only when the extra
    * parses to DETAILS, UPDATED, EXPIRED or UNEDITABLE; for example, "EXPIRED" gives the details
    * title. A missing extra or any other mode keeps the success title. A null or unknown name
    * makes valueOf throw, which is logged while the success title is kept.
    */
   public final int getTitleResId() {
      int resourceID = R.string.terminal_success_screen_title;
      Intent activityIntent = getIntent();
      if (activityIntent.hasExtra("EDIT_SUBSCRIPTION_MODE_KEY")) {
         try {
            SRTScreenMode screenMode = SRTScreenMode.valueOf(activityIntent
                  .getStringExtra("EDIT_SUBSCRIPTION_MODE_KEY"));

            if (SRTScreenMode.DETAILS == screenMode
                  || SRTScreenMode.UPDATED == screenMode
                  || SRTScreenMode.EXPIRED == screenMode
                  || SRTScreenMode.UNEDITABLE == screenMode) {
               resourceID = R.string.terminal_transfer_details_screen_title;
            }
         } catch (Throwable t) {
            Utils.logMessage("SRTViewActivity", "Failed parsing edit subscription mode: " + t.getMessage());
         }

      }
      return resourceID;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      actionBar.setNavVisible(true);

      int resourceID = getTitleResId();
      actionBar.setTitleResource(resourceID);
      // The same resource is set on the action bar and as the activity's own title.
      setTitle(resourceID);

      setupDynamicContent(R.layout.srt_view_activity_layout, new int[] { R.id.srt_view_fragment });
      if (Utils.isAutoEnrollEnabled()) {
         setHeaderVisibility(View.INVISIBLE);
      } else {
         setHeaderVisibility(View.VISIBLE);
      }
   }
}
