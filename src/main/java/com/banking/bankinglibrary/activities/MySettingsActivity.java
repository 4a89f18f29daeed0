/*
 * Hosts the My Settings fragment and keeps the session timer stopped while the screen is in the
 * foreground. The timer is paused in onResume and resumed in onStop, so switching apps from here
 * restarts it. A scroll visibility helper hides the bottom navigation while the keyboard is up and
 * shows it again once the keyboard is gone. Back simply finishes the activity.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.analytics.AnalyticsTracker;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.ScrollVisibilityHelper;
import com.banking.bankinglibrary.utils.SessionTimer;

/**
 * An activity class for launching MySettings page.
 */
public class MySettingsActivity extends IFSActivityController {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupDynamicContent(R.layout.activity_my_settings, new int[]{R.id.fragment_my_settings_id});
    AnalyticsTracker.logPageTitle(IfsAppState.TRACK_MY_SETTINGS_LAUNCH);
    String titleName = this.getIntent().getStringExtra("KEY_SSO_WEBVIEW_TITLE");
    if(!TextUtils.isEmpty(titleName)) {
      // A non-empty title extra overrides the default title; null and "" both keep it.
      activityUiHelper.setTitle(titleName);
    }
    View v = findViewById(R.id.my_settings_activity_layout_parent);
    if (v != null) {
      // The layout parent may be absent, in which case keyboard tracking and the bottom navigation
      // toggling are skipped.
      new ScrollVisibilityHelper(v).attach(settingsListener);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // always pause session timer in my settings
    SessionTimer.getInstance().pause();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Resuming in onStop rather than onPause means brief interruptions such as dialogs keep the
    // timer paused.
    SessionTimer.getInstance().resume();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes directly and returns false, so the base key handling never runs for it.
    if(keyCode == KeyEvent.KEYCODE_BACK){
      this.finish();
      return false;
    } else
    return super.onKeyDown(keyCode, event);
  }

  public ScrollVisibilityHelper.Listener settingsListener = new ScrollVisibilityHelper.Listener() {
    @Override
    public void onKeyboardHidden() {
      showBottomNav();
    }

    @Override
    public void onKeyboardShown(int y) {
      hideBottomNav();
    }
  };
}
