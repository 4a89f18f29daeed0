/*
 * Shows the check history detail screen, choosing the tab layout variant when banking is enabled
 * and the default layout otherwise, with a fixed title and the navigation arrow shown.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class RDCHistoryDetailActivity extends IFSActivityController
{

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Main layout creation

      int resourceID = R.layout.rdc_check_history_detail_activity;

      // Only the layout changes here; both variants are set up with the same fragment id.
      if (IFSActivityController.isBankingEnabled())
      {
         resourceID = R.layout.rdc_check_history_detail_activity_tab;
      }


      actionBar.setTitleResource(R.string.Title_Check_History_Detail);
      setupDynamicContent(resourceID, new int[] { R.id.check_history_detail_fragment });
      actionBar.setNavVisible(true);
   }
}
