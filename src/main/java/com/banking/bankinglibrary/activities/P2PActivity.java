/*
 * Hosts the person-to-person payment flow, bridging a P2PDataManager and the single P2PFragment in
 * its layout. onCreate builds the data manager and then sets up the layout only once contacts
 * permission is granted, either right away, from the dialog button, or in
 * onRequestPermissionsResult under request code 6. Data manager callbacks and most public helpers
 * are forwarded to the fragment, which is looked up lazily and cached. Payments leave through
 * startOobActivity with request code 2. onActivityResult clears the OOB flag and either continues,
 * fails, or exits to account detail. onResume starts loading data, onPause pauses it, and finish
 * shuts the manager down.
 */
package com.banking.bankinglibrary.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import app.analytics.AnalyticsTracker;
import loader.DataLoader;
import app.model.P2PStatusListener;
import app.model.ReadyCheck;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.P2PFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMoney;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.p2p.P2PDataManager;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

public class P2PActivity extends IFSActivityController implements P2PStatusListener {
    /**
     * Cached by getP2PFragment after the first successful lookup; stays null until the layout with
     * the fragment container exists.
     */
    public P2PFragment p2pFragment;
    public P2PDataManager dataManager;
    /**
     * Fragment-owned state, set through setFragmentState and carried across recreation under the
     * key p2p_fragment_state_bundle.
     */
    public Bundle fragmentState;
    public String logTag = "P2PACTIVITY";
    /**
     * Kept so initLayout can run later, after a permission result, with the same bundle onCreate
     * received.
     */
    public Bundle savedInstanceState;
    public Boolean isRegisteredUser = false;
    /**
     * Each entry's isReady is called every time hideKeyboard runs, before the base implementation
     * hides the keyboard.
     */
    public ArrayList<ReadyCheck> pendingCallbacks = new ArrayList<>();

    /* Lifecycle Methods */
    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return StaticNavigationItem.P2P;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the permission check, so onResume, onPause and onDestroy can use it even
        // while the layout is still waiting for permission.
        dataManager = new P2PDataManager(getApplicationContext(), this);
        this.savedInstanceState = savedInstanceState;
        // confirm permission has been granted
        if (PermissionUtils.getPermissionStatus(getApplicationContext(),
                android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // we need permission to read contacts, ask the user
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(Utils.getResourceString(R.string.popmoney_contact_request_title))
                    .setMessage(
                            Utils.getFormattedString(R.string.popmoney_contact_request_message,
                                    Utils.getResourceString(R.string.app_name), Utils.getResourceString(R.string.app_name)))
                    .setPositiveButton(R.string.popmoney_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // While a permission request is in flight, repeated taps do nothing,
                            // which keeps duplicate system prompts from stacking.
                            if (PermissionUtils.getRequestingPermission()) {
                                // permission already being requested, do nothing
                                return;
                            }
                            // request the permission
                            if (PermissionUtils.requestActivityPermission(P2PActivity.this, android.Manifest.permission.READ_CONTACTS, 6)) {
                                resumeInit(P2PActivity.this, savedInstanceState);
                            }
                        }
                    });
            builder.show();
        } else {
            // we have the permission continue with initialization
            initLayout(savedInstanceState);
        }
    }

    public static void resumeInit(P2PActivity activity, Bundle bundle){
        activity.initLayout(bundle);
    }

    public final void initLayout(Bundle savedInstanceState){

        int resId;
        if (!IFSActivityController.isBankingEnabled()) {
            resId = R.layout.p2p_activity;
        } else {
            resId = R.layout.p2p_activity;
        }
        loggingOut = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        activityUiHelper.setHomeAsUpEnabled(!loggingOut);
        setupDynamicContent(resId, new int[] {R.id.fragment_p2p});

        // The registration toast shows only on a fresh launch, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            // handle getting extras data FROM activity
            Intent launchingIntent = this.getIntent();
            if (launchingIntent != null) {
                isRegisteredUser = launchingIntent.getBooleanExtra("P2P_REGISTERED_USER", false);
                // If true, show toast.
                if (isRegisteredUser) {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.p2p_registration_success_message, Toast.LENGTH_LONG);
                    // Anchored at the bottom and lifted 100 pixels.
                    toast.setGravity(Gravity.BOTTOM, 0, 100);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one startOobActivity uses for the OOB payment screen.
        if (requestCode == 2) {
            // reset oob in progress flag
            dataManager.setOobInProgress(false);
            // handle result based on response code
            if (resultCode == RESULT_OK) {
                // notify fragment of result
                boolean success = data.getBooleanExtra("oob_success_key", false);
                if (success) {
                    // validate activity and send success
                    P2PFragment f = getP2PFragment();
                    if (f != null) {
                        // The fragment returns false when it cannot take the notification; that
                        // case exits the same way a failure does. A missing fragment on success
                        // does nothing.
                        if (!f.handleOobNotification(P2POOBNotificationEnum.CONTINUE_PAYMENT, data)) {
                            Utils.logMessage("P2P OOB Error", "No fragment to handle OOB notification.");
                            // go back to account overview like failure case
                            exitToAccountDetail();
                        }
                    }
                } else {
                    // handle payment failure
                    P2POOBErrorNotificationEnum e = (P2POOBErrorNotificationEnum) data.getSerializableExtra("oob_error_type_key");
                    // For service errors and missing destinations, a missing fragment means no
                    // exit; only a fragment that declines the error triggers exitToAccountDetail.
                    if (P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR == e
                            || P2POOBErrorNotificationEnum.OOB_NO_DESTINATIONS == e) {
                        // need to halt all data services
                        dataManager.stopServices();
                        P2PFragment f = getP2PFragment();
                        if (f != null && !f.handleOobError(e, data)) {
                            Utils.logMessage("P2P OOB Error", "No fragment to handle OOB error notification");
                            // go back to account overview like failure case
                            exitToAccountDetail();
                        }
                    } else {
                        // stop all data services
                        dataManager.stopServices();
                        P2PFragment f = getP2PFragment();
                        // For any other error, a missing fragment also exits, because the check is
                        // f == null OR declined.
                        if (f == null || !f.handleOobNotification(P2POOBNotificationEnum.FAIL_PAYMENT, data)) {
                            Utils.logMessage("P2P OOB Error", "No fragment to handle OOB notification.");
                            // go back to account overview like failure case
                            exitToAccountDetail();
                        }
                    }
                }
            } else {
                // cancelled, exit and go back to account detail
                if (resultCode == RESULT_CANCELED) {
                    exitToAccountDetail();
                }
            }
        } else {
            // forward to super
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops the loaders, opens account detail and finishes; finish then also shuts the data
     * manager down.
     */
    public final void exitToAccountDetail() {
        // stop all data loader tasks
        if (dataManager != null) {
            dataManager.stopServices();
        }
        // start account detail activity
        Intent i = new Intent(this, AccountDetailActivity.class);
        startActivity(i);
        // finish activity
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataManager.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        dataManager.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 6:
                // Resetting the flag lets the permission dialog's button request again after a
                // denial.
                PermissionUtils.setRequestingPermission(false);
                if (PermissionUtils.allGranted(grantResults)){
                    // permission is ok, continue with init
                    initLayout(savedInstanceState);
                } else {
                    // On denial the layout is never set up; the user is pointed to settings
                    // instead.
                    PermissionUtils.showSettingsDialog(this, R.string.contact_permission_explanation_title, R.string.error_contact_permission_denied);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Holds the fragment bundle saved in onSaveInstanceState; it may be null if none was
        // stored.
        fragmentState = savedInstanceState.getBundle("p2p_fragment_state_bundle");
        if (dataManager != null) {
            dataManager.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // kick start data load
        dataManager.startDataLoad();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_ENTRY_BEGIN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any failure while saving is only logged, so the saved bundle may lack the fragment or
        // manager state.
        try {
            super.onSaveInstanceState(outState);
            outState.putBundle("p2p_fragment_state_bundle", fragmentState);
            if (dataManager != null) {
                dataManager.saveState(outState);
            }
        } catch (Throwable t) {
            Utils.logMessage("P2PActivity", "error while saving state: " + t.getMessage());
        }
    }

    /* Interface Methods */

    @Override
    public void onResult(int taskId, Bundle data) {
        // The three listener callbacks forward to the fragment and are dropped silently while it
        // is not attached.
        P2PFragment f = getP2PFragment();
        if (f != null) {
            f.sendRequestToTab(taskId, data);
        }
    }

    @Override
    public void onResponse(int taskId, Bundle data, int statusCode) {
        P2PFragment f = getP2PFragment();
        if (f != null) {
            f.handleActivityResult(taskId, data, statusCode);
        }
    }

    @Override
    public void onStatusChanged(P2PDataManager.P2PDataStatus status) {
        P2PFragment f = getP2PFragment();
        if (f != null) {
            f.handleDataStatus(status);
        }
    }

    /* P2P Fragment Methods */

    public final P2PFragment getP2PFragment() {
        // A null lookup is not cached, so a later call tries the fragment manager again.
        if (p2pFragment == null) {
            p2pFragment = (P2PFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_p2p);
        }
        return p2pFragment;
    }

    public void navigateFragment(String tag, Class<?> clazz, Bundle savedInstance) {
        // Always adds the switch to the back stack; navigateFragmentWithOption lets the caller
        // choose.
        getP2PFragment().switchTab(tag, clazz, savedInstance, true);
    }

    /**
     * Like several helpers below, this dereferences the fragment without a null check, so it
     * requires the layout to be set up.
     */
    public boolean isFragmentInputValid() {
        return getP2PFragment().handleBackPress();
    }

    public void navigateFragmentWithOption(String tag, Class<?> clazz, Bundle savedInstance, boolean addToBack) {
        // forward to fragment manager
        getP2PFragment().switchTab(tag, clazz, savedInstance, addToBack);
    }

    public DataLoader getFragmentModel() {
        return getP2PFragment().getDataLoader();
    }

    /**
     * Marks OOB in progress before launching; onActivityResult clears it for request code 2. The
     * amount is passed as an Intent extra, so P2PMoney must be Serializable or Parcelable.
     */
    public void startOobActivity(String name, String tokenInfo, P2PContactTokenTypeEnum type, P2PMoney amount, String paymentId, String trnxId) {
        // halt data loader and tell manager we have OOB in progress
        dataManager.setOobInProgress(true);
        // create intent to handle final confirmation
        Intent p2pOobIntent = new Intent(this, P2POOBActivity.class);
        p2pOobIntent.putExtra("p2p_contact_name_key", name);
        p2pOobIntent.putExtra("p2p_contact_token_key", tokenInfo);
        // The contact type travels as its value(), not as the enum itself.
        p2pOobIntent.putExtra("p2p_contact_type_key", type.value());
        p2pOobIntent.putExtra("p2p_amount_entry_key", amount);
        p2pOobIntent.putExtra("p2p_paymentid_entry_key", paymentId);
        p2pOobIntent.putExtra("p2p_trnxid_entry_key", trnxId);
        // start the OOB payment activity
        startActivityForResult(p2pOobIntent, 2);
    }

    public void startPaymentToContact(P2PContactEntry c, P2PMoney paymentAmount, String paymentId, String trnxId) {
        // Takes the name, token and type from the contact; the other arguments go to
        // startOobActivity unchanged.
        startOobActivity(c.getFullName(), c.getContactTokenInfo(), c.getType(), paymentAmount, paymentId, trnxId);
    }


    public void removeItem(int taskId) {
        removeItems(new int[] {taskId});
    }

    /**
     * Task ids are released in the manager first, then the fragment is told which ids finished.
     */
    public void removeItems(int[] taskIds) {
        // release task ID from list
        dataManager.releaseTasks(taskIds);
        // reset loader and notify fragment
        P2PFragment f = getP2PFragment();
        if (f != null) {
            f.onResultsReceived(taskIds);
        }
    }

    public void updateFragmentItem(int taskId, Bundle bundle, boolean hide) {
        updateFragmentItems(new int[] {taskId}, new Bundle[] {bundle}, hide);
    }

    /**
     * Ids and bundles are paired by index when queued, then the fragment updates progress for the
     * same ids.
     */
    public void updateFragmentItems(int[] taskIds, Bundle[] bundles, boolean hide) {
        // queue any results to the data loader
        dataManager.queueResults(taskIds, bundles);
        // forward to fragment
        P2PFragment f = getP2PFragment();
        if (f != null) {
            f.applyProgressState(taskIds, hide);
        }
    }

    public Bundle getFragmentState() {
        return fragmentState;
    }

    public void setFragmentState(Bundle state) {
        fragmentState = state;
    }

    public void showError(ErrorDataContainer error) {
        getP2PFragment().showServiceError(error);
    }

    public void showFragmentMessage(String message) {
        getP2PFragment().clearTabBackStack(message);
    }

    public void refreshDataManager() {
        dataManager.startDataLoad();
    }

    public void enableDataManager() {
        if (dataManager != null) {
            dataManager.setEnabled(true);
        }
    }

    public void pauseDataManager() {
        if (dataManager != null) {
            dataManager.stopServices();
        }
    }

    public void resetFragment() {
        P2PFragment f = getP2PFragment();
        if (f != null) {
            f.showTabWidget();
        }
    }

    public void refreshFragment() {
        P2PFragment f = getP2PFragment();
        if (f != null) {
            f.hideTabWidget();
        }
    }

    public void refreshFragmentData() {
        getP2PFragment().selectActivitiesTab();
    }

    @Override
    public void hideKeyboard() {
        // Runs before the base implementation, so every check sees the keyboard still up.
        for (ReadyCheck readyCheck : pendingCallbacks) {
            readyCheck.isReady();
        }
        super.hideKeyboard();
    }

    @Override
    public void finish() {
        // stop the data access services
        if (dataManager != null) {
            // Guarded because finish can run before onCreate has created the manager.
            dataManager.shutdown();
        }
        super.finish();
    }
}
