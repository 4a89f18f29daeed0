/*
 * Hosts the wear settings screen and, when launched with a Google Play services error code extra,
 * shows that error's resolution dialog from onResume. intentHandled records that the dialog was
 * answered or cancelled. It is saved and restored across recreation so the dialog is not shown
 * again. onPause registers this activity with the shared SessionTimer and restarts its timer.
 */
package com.banking.bankinglibrary.wearplugin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.common.GoogleApiAvailability;

import app.session.SessionState;

/**
 * Activity host for android wear settings screen
 */
public class AndroidWearSettingsActivity extends IFSActivityController {

    /**
     * Request code that lets onActivityResult recognise the result of the error dialog.
     */
    private static final int REQUEST_RESOLVE_AVAILABILITY_ERROR = 1001;

    public final SessionTimer wearHelper = SessionTimer.getInstance();

    public boolean intentHandled;

    private void setIntentHandled() {
        intentHandled = true;
    }
    /**
     * Lets CancelListener set intentHandled through the private setter.
     */
    public static void markIntentHandled(final AndroidWearSettingsActivity activity) {
        activity.setIntentHandled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Any result for the error dialog marks the intent as handled, whatever the
            // resultCode.
            case REQUEST_RESOLVE_AVAILABILITY_ERROR: {
                intentHandled = true;
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitleResource(R.string.android_wear_text);
        setupDynamicContent(R.layout.activity_android_wear_settings, new int[]{R.id.fragment_settings});

        // The flag starts false on each creation and is then restored under the same key that
        // onSaveInstanceState writes.
        intentHandled = false;
        if (null != savedInstanceState) {
            intentHandled = savedInstanceState.getBoolean("LOCAL_INTENT_HANDLED_KEY");
        }

        actionBar.setHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(actionBar.getMenuResource(), menu);

        // The header is hidden when no user is logged in or when auto-enrolment for retail
        // applies; it is visible only for other logged-in users.
        if (!SessionState.getInstance().isLoggedIn()) {
            setHeaderVisibility(View.INVISIBLE);
        } else {
            if (Utils.isAutoEnrollForRetail()) {
                setHeaderVisibility(View.INVISIBLE);
            } else {
                setHeaderVisibility(View.VISIBLE);
            }
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // The dialog is shown only while intentHandled is false. An extra that yields -1, the
        // default passed to getIntExtra, shows nothing.
        if (null != intent && !intentHandled && intent.hasExtra("GOOGLE_PLAY_ERROR_CODE_KEY")) {

            int errorCode = intent.getIntExtra("GOOGLE_PLAY_ERROR_CODE_KEY", -1);
            if (-1 != errorCode) {
                GoogleApiAvailability.getInstance()
                                     .getErrorDialog(this, errorCode, REQUEST_RESOLVE_AVAILABILITY_ERROR,
                                             new CancelListener(this))
                                     .show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is pointed at this activity, and its elapsed time is reset before the timer
        // restarts.
        wearHelper.setListener(this);
        wearHelper.resetElapsedTime();
        wearHelper.restartTimer();
    }

    /**
     * Cancellation listener for availability errors
     */
    public class CancelListener implements DialogInterface.OnCancelListener {

        public AndroidWearSettingsActivity activity;

        public CancelListener(AndroidWearSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Does nothing if the listener was built without an activity.
            if (null != activity) {
                AndroidWearSettingsActivity.markIntentHandled(activity);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag so that a recreated activity does not show the error dialog again.
        outState.putBoolean("LOCAL_INTENT_HANDLED_KEY", intentHandled);
    }
}
