package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Hosts AddIntraFIRecipientFragment, the page where the user adds an intra-FI recipient. The
 * transfer screens start it for request code 99.
 */
public class AddIntraFIRecipientActivity extends IFSActivityController {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setupDynamicContent(R.layout.add_intra_fi_recipient_activity_layout, new int[] { R.id.add_intra_fi_recipient_fragment });
      actionBar.setTitleResource(R.string.transfer_add_recipient);
      actionBar.setNavVisible(true);
   }
}
