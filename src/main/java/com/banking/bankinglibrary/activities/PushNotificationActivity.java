/*
 * Shows the push-notification settings through two fragments, a settings fragment and a condition
 * editor. The activity captures them as they attach and, in onCreate, links them to each other and
 * to a subscription presenter. The presenter class depends on whether TIN is enabled, and its
 * state is saved and restored along with the edit-mode and dialog flags. Play Services
 * availability and onChange events are turned into messages on a main-looper Handler that holds
 * the activity weakly. Those messages either finish with an error code or show a single
 * unavailable dialog, whose button finishes with RESULT_OK.
 */
package com.banking.bankinglibrary.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.PushNotificationConditionEditorFragment;
import com.banking.bankinglibrary.activities.fragment.PushNotificationSettingsFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.DialogUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import app.model.DataListener;
import app.session.SessionState;
import accounts.details.BmaPushSettingsViewModel;
import accounts.details.SubscriptionPresenter;

import java.lang.ref.WeakReference;

public class PushNotificationActivity extends IFSActivityController implements DataListener, FragmentOnAttachListener
{
    /**
     * Stops a second unavailable dialog from stacking on the first; it survives recreation through
     * saved state and is cleared when the dialog button is pressed.
     */
    public boolean dialogOpen;
    /**
     * Starts true, may be replaced by saved state, and is forced false when Play Services are
     * unavailable; it drives the editor's editability and the settings fragment's visible state.
     */
    public boolean localEditMode;
    public PushNotificationSettingsFragment settingsFragment;

    public PushNotificationConditionEditorFragment conditionEditorFragment;

    /**
     * Null between onPause and onResume.
     */
    public PushNotificationActivity.ActivityHandler handler;
    public SubscriptionPresenter settingsHelper;

    /**
     * The attach listener is registered in the constructor so the fragment fields can be filled
     * before onCreate's linking step reads them.
     */
    public PushNotificationActivity() {
        this.getSupportFragmentManager().addFragmentOnAttachListener(this);
    }

    @Override
    public void onLoaded()
    {

    }

    /**
     * Any change event posts message 2, which shows the unavailable dialog; both strings are
     * ignored. While paused, a throwaway handler is built just to send this message.
     */
    @Override
    public void onChange(String data1, String data2)
    {
        Message m = new Message();
        m.what = 2; // id for the error dialog
        PushNotificationActivity.ActivityHandler target = (null != handler) ? handler : new PushNotificationActivity.ActivityHandler(this);
        target.sendMessage(m);
    }

    /**
     * Returns the GoogleApiAvailability status code. On anything other than SUCCESS, it posts
     * message 1 with the code in arg1 so the activity finishes with that error.
     */
    public final int checkPlayServices()
    {
        int ret = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (ret != ConnectionResult.SUCCESS)
        {
            Message msg = new Message();
            msg.what = 1; // id for the finish-with-error callback
            msg.arg1 = ret;
            handler.sendMessage(msg);
        }

        return ret;
    }

    public final void finishWithErrorCode(int error)
    {
        Intent finishResult = new Intent();
        finishResult.putExtra("GOOGLE_PLAY_ERROR_CODE_KEY", error);
        // Result code 1001, with the Play Services status under GOOGLE_PLAY_ERROR_CODE_KEY, tells
        // the caller why the screen closed.
        setResult(1001, finishResult);
        finish();
    }

    public final void showUnavailableDialog()
    {
        if (!dialogOpen)
        {
            DialogUtils.showConfirm(this, R.string.error_dialog_title, R.string.notification_service_unavailable, new UnavailableDialogClickListener(this));
            dialogOpen = true;
        }
    }

    /**
     * Holds the activity through a WeakReference so the dialog does not keep it reachable. If the
     * activity is gone, a click does nothing.
     */
    public static class UnavailableDialogClickListener implements DialogInterface.OnClickListener
    {
        public final WeakReference<PushNotificationActivity> activityRef;

        public UnavailableDialogClickListener(PushNotificationActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            PushNotificationActivity activity = activityRef.get();
            if (null != activity)
            {
                activity.dialogOpen = false;
                activity.finishWithSuccess();
            }
        }
    }

    public final void finishWithSuccess()
    {
        dialogOpen = false;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs on the main looper: what 1 finishes with the error code in arg1, and what 2 shows the
     * unavailable dialog. Other codes are ignored, as is any message that arrives after the
     * activity has been collected.
     */
    public static class ActivityHandler extends Handler
    {
        public final WeakReference<PushNotificationActivity> activityRef;

        public ActivityHandler(PushNotificationActivity activity)
        {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            PushNotificationActivity activity = activityRef.get();
            if (null != activity)
            {
                if (1 == msg.what) // finishWithErrorCode
                {
                    activity.finishWithErrorCode(msg.arg1);
                }
                else if (2 == msg.what) // showUnavailableDialog()
                {
                    activity.showUnavailableDialog();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.push_notification_activity, new int[]
                { R.id.fragment_push_notification_settings, R.id.fragment_condition_editor });
        actionBar.setTitleResource(R.string.notifications_screen_title);
        setHeaderVisibility(View.VISIBLE);

        dialogOpen = false;
        localEditMode = true;

        // The handler must exist before checkPlayServices, which sends through it.
        if (null == handler)
        {
            handler = new PushNotificationActivity.ActivityHandler(this);
        }

        if (!SessionState.getInstance().isTinEnabled())
        {
            settingsHelper = new SubscriptionPresenter();
        }
        else
        {
            settingsHelper = new BmaPushSettingsViewModel();
        }

        // Restored after the presenter is created so restoreState has an object to fill; the saved
        // flags replace the defaults set above.
        if (savedInstanceState != null)
        {
            localEditMode = savedInstanceState.getBoolean("LOCAL_EDIT_MODE");
            dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN");
            settingsHelper.restoreState(savedInstanceState);
        }

        if (checkPlayServices() != ConnectionResult.SUCCESS)
        {
            localEditMode = false;
        }

        // The fragments are linked only when both have attached; if either is missing, nothing is
        // wired.
        if (null != conditionEditorFragment && null != settingsFragment)
        {
            conditionEditorFragment.setEditable(localEditMode);
            conditionEditorFragment.setListener(settingsFragment);

            settingsFragment.setAccountController(settingsHelper);
            settingsFragment.setConditionListener(conditionEditorFragment);
            settingsFragment.setTinDialogListener(this);
            settingsFragment.setVisibleState(localEditMode);
        }

        // In auto-enroll mode the header is hidden, the alternate title is used, and the settings
        // view takes the theme's primary color when it exists.
        if (Utils.isAutoEnrollEnabled())
        {
            setHeaderVisibility(View.GONE);
            actionBar.setTitleResource(R.string.notifications_screen_title_mui);
            if (findViewById(R.id.push_notification_settings) != null)
            {
                findViewById(R.id.push_notification_settings).setBackgroundColor(ThemeResolver.INSTANCE.getPrimaryColor());
            }
        }
        else
        {
            setHeaderVisibility(View.VISIBLE);
            actionBar.setTitleResource(R.string.notifications_screen_title);
        }
    }

    @Override
    public void onDestroy()
    {
        // The presenter is unregistered and dropped before the base teardown runs.
        if (null != settingsHelper)
        {
            settingsHelper.unregister();
            settingsHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Drop the handler while paused; onResume creates a new one.
        handler = null;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (null == handler)
        {
            handler = new PushNotificationActivity.ActivityHandler(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putBoolean("LOCAL_EDIT_MODE", localEditMode);
        outState.putBoolean("LOCAL_DIALOG_OPEN", dialogOpen);

        if (null != settingsHelper)
        {
            settingsHelper.saveState(outState);
        }
    }

    @Override
    public void onAttachFragment(FragmentManager fragmentManager, Fragment fragment)
    {
        // Fragments are told apart by container id, and the cast expects each container to hold
        // its matching fragment class.
        if (R.id.fragment_push_notification_settings == fragment.getId())
        {
            settingsFragment = (PushNotificationSettingsFragment) fragment;
        }
        else if (R.id.fragment_condition_editor == fragment.getId())
        {
            conditionEditorFragment = (PushNotificationConditionEditorFragment) fragment;
        }
    }
}
