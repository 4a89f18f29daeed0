package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import app.events.FlaggedText;

/**
 * Hosts AddIntraFIRecipientFragment, the page where the user adds an intra-FI recipient. The
 * transfer screens start it for request code 99. The page posts its outcome (FlaggedText) on the
 * event bus; the screen hands it back as its result: 3 with the new recipient's id, or cancelled.
 */
public class AddIntraFIRecipientActivity extends IFSActivityController {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registered before the page is created: without a page address it posts its failure at once.
      Utils.getCacheInstance().register(this);
      setupDynamicContent(R.layout.add_intra_fi_recipient_activity_layout, new int[] { R.id.add_intra_fi_recipient_fragment });
      actionBar.setTitleResource(R.string.transfer_add_recipient);
      actionBar.setNavVisible(true);
   }

   @Override
   public void onDestroy() {
      Utils.getCacheInstance().unregister(this);
      super.onDestroy();
   }

   @Subscribe
   public void onRecipientPageResult(FlaggedText result) {
      Intent data = new Intent();
      data.putExtra("ADD_INTRA_FI_RECIPIENT_ID_KEY", result.getText());
      setResult(result.getFlag() ? 3 : RESULT_CANCELED, data);
      finish();
   }
}
