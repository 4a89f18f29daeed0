/*
 * Hosts the subscription editing fragment for both create and edit, choosing the title by whether
 * EDIT_SUBSCRIPTION_KEY is present in the launch intent. A recipient added in another activity
 * comes back through onActivityResult with request code 99 and is passed to the fragment by
 * applyRecipient. If that fragment cannot be found, the IntraFIRecipientsDataContainer entry is
 * removed from the session instead.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.events.NameHolder;
import app.session.SessionState;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.SRTEditSubscriptionFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Create or edit an SRT subscription.
 */
public class SRTEditSubscriptionActivity extends IFSActivityController {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setupDynamicContent(R.layout.srt_edit_subscription_activity_layout, new int[] { R.id.srt_edit_subscription_fragment });
      int resourceID = R.string.srt_create_subscription_activity_title;

      // Check for edit subscription key
      if (getIntent().hasExtra("EDIT_SUBSCRIPTION_KEY")) {
         // Only the presence of the key matters, not its value. Edit mode also hides the bottom
         // navigation.
         resourceID = R.string.srt_edit_subscription_activity_title;
         bottomNav.setVisibility(View.GONE);
      }
      actionBar.setTitleResource(resourceID);
      actionBar.setNavVisible(true);

      // With auto enroll enabled, the header stays invisible but keeps its space; otherwise it is
      // shown.
      if (Utils.isAutoEnrollEnabled()) {
         setHeaderVisibility(View.INVISIBLE);
      } else {
         setHeaderVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Utils.logMessage("onActivityResult", "requestCode = " + requestCode + ", resultCode = " + resultCode);
      // Request code 99 with non-null data is the add-recipient flow. A 99 result with null data
      // falls through to the base controller like any other request.
      if (99 == requestCode && null != data) {
         Utils.logMessage("onActivityResult", "Add recipient completed with result= " + resultCode);
         // Result code 3 means the add completed. Any other code is logged as aborted, and no
         // recipient is applied.
         if (3 == resultCode) {
            Utils.logMessage("onActivityResult", "Add recipient completed.");

            // The id extra is wrapped as it is, so a missing extra passes null into the
            // NameHolder.
            String addedRecipientId = data.getStringExtra("ADD_INTRA_FI_RECIPIENT_ID_KEY");
            applyRecipient(new NameHolder(addedRecipientId));
         } else {
            Utils.logMessage("onActivityResult", "Add recipient aborted!");
         }
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }
   }

   /**
    * Delivers the recipient to the edit fragment when it is in the layout. Otherwise the recipient
    * is not used, and only the session's recipients container entry is removed.
    */
   public final void applyRecipient(NameHolder recipient) {
      FragmentManager fm = getSupportFragmentManager();
      SRTEditSubscriptionFragment srtFragment = (SRTEditSubscriptionFragment) fm.findFragmentById(R.id.srt_edit_subscription_fragment);

      if (srtFragment != null) {
         srtFragment.loadRecipientDetails(recipient);
      } else {
         SessionState.getInstance().removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
      }
   }
}
