package com.banking.bankinglibrary.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;

import app.banking.dialogs.MultiButtonConfirmationDialogFragment;
import org.greenrobot.eventbus.Subscribe;
import mcwevents.AuthenticatingEvent;
import app.events.ErrorHolder;
import mcwevents.OtpPresenter;
import mcwevents.TransactionCompleteEvent;
import navigation.NavigationHandler;
import app.navigation2.AppNavigator;
import app.session.SessionState;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MCWTerminalFragment;
import com.banking.bankinglibrary.activities.fragment.MCWWaitFragment;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.mcw.MCWServiceState;
import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.services.MCWService;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The activity used to control the Mobile Cash Withdrawal service.
 */
public class MCWServiceActivity extends MCWServiceActivityBase {

	private static final String TAG = "MCWServiceActivity";

	/** Key to dispose dialog state for configuration changes */
	private static final String KEY_DIALOG_OPEN = "DIALOG_OPEN";

	/** Key to dispose back button state for configuration changes */
	private static final String KEY_BACK_BUTTON_ENABLED = "BACK_BUTTON_ENABLED";

	public SessionState mcwController;

	public StateHandler stateHandler;

	/** Boolean to keep track of the dialog state */
	public boolean dialogOpen;

	/** Boolean that can be toggled to enable or disable the back button behavior */
	public boolean backButtonEnabled;

	public boolean eventBusRegistered;

	public MCWWaitFragment waitFragment;

	public MCWTerminalFragment terminalFragment;

	public AppNavigator dialogNavigator;

	/** Used to update state data used for receipt printing and retry operations */
	public final McwUtils transactionStore = new McwUtils();

	/**
	 * Initialization specific to sub classes
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		actionBar.setHomeAsUpEnabled(false);

		backButtonEnabled = false;

		dialogOpen = false;

		eventBusRegistered = false;

		mcwController = SessionState.getInstance();

		// Hide the header layout
		setHeaderVisibility(View.GONE);

		// Restore the dialog and back-button flags after a configuration change. They stay false
		// on a first launch.
		if (null != savedInstanceState) {
			dialogOpen = savedInstanceState.getBoolean(KEY_DIALOG_OPEN, false);
			backButtonEnabled = savedInstanceState.getBoolean(KEY_BACK_BUTTON_ENABLED, false);
		}

		// Handler() binds to the main looper here, so handleMessage updates the UI on the main
		// thread whatever thread posts the bus event.
		stateHandler = new StateHandler();
		// The weak reference keeps pending messages from holding a finished activity.
		// handleMessage skips the message once it is collected.
		stateHandler.setActivity(new WeakReference<>(this));

		setupDynamicContent(
			R.layout.mcw_service_activity,
			new int[] {
				R.id.fragment_mobile_cash_wait,
				R.id.fragment_mobile_cash_terminal,
			}
		);
	}

	/**
	 * Provide a reference to the current UI fragments
	 * {@inheritDoc}
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// These ids must match the containers passed to setupDynamicContent in onCreate.
		if (R.id.fragment_mobile_cash_wait == fragment.getId()) {
			waitFragment = (MCWWaitFragment) fragment;
		} else if (R.id.fragment_mobile_cash_terminal == fragment.getId()) {
			terminalFragment = (MCWTerminalFragment) fragment;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart() {
		super.onStart();

		// This is called again in onResume. The eventBusRegistered flag keeps the second call from
		// registering twice.
		registerEventBus();

		// Clear the scan timeout flag
		transactionStore.clearScanTimedOut();

		// Determine if we need to initiate or simply update the state
		dispatchCurrentState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Events posted between onPause and the next registration are not delivered to this
		// activity.
		unregisterEventBus();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();

		registerEventBus();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(KEY_DIALOG_OPEN, dialogOpen);
		outState.putBoolean(KEY_BACK_BUTTON_ENABLED, backButtonEnabled);
	}

	/**
	 * Start the service or update the UI based on the current state
	 */
	public final void dispatchCurrentState() {
		final NavigationHandler navigationHandler = mcwController.getNavigationHandler();
		final MCWServiceState currentState = navigationHandler.getState();

		Message message;

		// From IDLE a new transaction is built and the service is started. Every other state is
		// only replayed to the UI through the handler.
		if (MCWServiceState.IDLE == currentState) {
			// Save state for receipt printing and retry operations
			final MCWTransaction transaction = createTransaction();
			final Intent intent = new Intent(MCWServiceActivity.this, MCWService.class);
			intent.putExtra("mcwTransactionKey", transaction);
			startService(intent);
		} else if (MCWServiceState.RESULT_FAILED == currentState) {
			// Without a stored error only the state goes into the message, with no KEY_ERROR
			// entry.
			if (null != navigationHandler.getError()) {
				message = createErrorMessage(currentState, navigationHandler.getError());
			} else {
				message = createStateMessage(navigationHandler.getState());
			}

			stateHandler.sendMessage(message);
		} else {
			message = createStateMessage(currentState);
			stateHandler.sendMessage(message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StaticNavigationItem getCurrentNavigationItem() {
		return StaticNavigationItem.MOBILE_CASH;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPosition(int position) {

		// Exit this activity/task
		finish();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the default back handling never runs here. It only
		// navigates once backButtonEnabled is set, which happens after a successful transaction.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (backButtonEnabled) {
				startActivity(new Intent(this, MCWActivity.class));
				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Optimize the UI for existing accessibility capabilities
	 *
	 * @param resourceId The resource id for the localized string to announce
	 */
	public final void announceMessage(int resourceId) {
		// Announcements are made only while accessibility is enabled. The drop shadow view is just
		// the anchor and must exist in the layout.
		final AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (null != accessibilityManager && accessibilityManager.isEnabled()) {
			final View view = findViewById(R.id.mobile_cash_drop_shadow);
			view.announceForAccessibility(Utils.getResourceString(resourceId));
		}
	}

	/**
	 * Create a transaction object based on scanned amount and generated code
	 *
	 * @return A transaction object to send to the service
	 */
	public final MCWTransaction createTransaction() {
		// The locale is fixed to US and the currency to "USD", whatever the device settings are.
		final Locale deviceLocale = Locale.US;

		final Intent intent = getIntent();

		// If there is no intent or extra, a null interaction id and terminal id are passed into
		// the transaction.
		final String interactionId = (null != intent) ? intent.getStringExtra("interactionId") : null;
		final String tid = (null != intent) ? intent.getStringExtra("atmId") : null;
		final boolean receiptPrinted = transactionStore.shouldPrintReceipt();
		final String qrCodePayload = transactionStore.getMcwId();
		final float enteredAmount = transactionStore.getMcwAmount();

		return new MCWTransaction(interactionId, tid, qrCodePayload, enteredAmount, "USD", receiptPrinted, deviceLocale);
	}

	/**
	 * Handler used to process asynchronous state change messages
	 */
	public static class StateHandler extends Handler {
		/** The target object reference that will receive the result */
		public WeakReference<MCWServiceActivity> activityRef;

		/**
		 * Sets the target object reference to receive the result
		 *
		 * @param aref Reference to the target object
		 */
		public void setActivity(WeakReference<MCWServiceActivity> aref) {
			activityRef = aref;
		}

		/**
		 * Contains the processing to handle the result
		 *
		 * @param message The message containing the state
		 */
		@Override
		public void handleMessage(Message message) {
			final MCWServiceActivity activity = activityRef.get();

			// Update the state of the controls
			if (null != activity) {
				// arg1 holds the state ordinal written by createStateMessage. It is valid only
				// while both sides use the same MCWServiceState order.
				final MCWServiceState state = MCWServiceState.values()[message.arg1];

				switch (state) {
					case IDLE:
						break;
					case FETCH_AUTH_TOKEN:
						activity.showAuthenticating();
						break;
					case INITIATE_TRANSACTION:
						activity.showInitiating();
						break;
					case RESULT_SUCCESS:
						// Reset the fragments before showing the controls, so the wait message is
						// hidden when the success controls appear.
						activity.resetFragmentViews();
						activity.showTerminalControls();
						break;
					case RESULT_FAILED:
						// Convert the string to the enum type
						final String errorName = message.getData().getString("KEY_ERROR");
						final MCWError errorType = (null != errorName) ? MCWError.valueOf(errorName) : MCWError.MCW_UNKNOWN_ERROR;

						activity.notifyFragmentsError(errorType);
						activity.showErrorControls(errorType);

						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Create the message containing the current state
	 *
	 * @param state The current state
	 * @return The message containing the current state
	 */
	public final Message createStateMessage(MCWServiceState state) {
		// Use the handler to stream the progression of the status
		final Message stateMessage = new Message();

		// Pass the current state in the message
		stateMessage.arg1 = state.ordinal();

		return stateMessage;
	}

	/**
	 * Create the message containing the current state and the error
	 *
	 * @param state     The current state
	 * @param errorType The error encountered while processing data
	 * @return The message containing the state and the error
	 */
	public final Message createErrorMessage(MCWServiceState state, MCWError errorType) {
		// The error message carries the same state ordinal in arg1. The error name goes in its
		// data bundle.
		final Message errorMessage = createStateMessage(state);

		// Put the error inside the message extras
		final Bundle bundle = new Bundle();
		bundle.putString("KEY_ERROR", errorType.name());
		errorMessage.setData(bundle);

		return errorMessage;
	}

	/**
	 * Handle the authenticating callback from the event bus
	 *
	 * @param event The auth callback from the event bus
	 */
	@Subscribe
	public void onAuthenticating(AuthenticatingEvent event) {
		Utils.logMessage(TAG, "MCW authenticating.");

		if (null != stateHandler) {
			final Message authenticatingMessage = createStateMessage(MCWServiceState.FETCH_AUTH_TOKEN);
			stateHandler.sendMessage(authenticatingMessage);
		}
	}

	/**
	 * Handle the success callback from the event bus
	 *
	 * @param event The success callback from the event bus
	 */
	@Subscribe
	public void onComplete(TransactionCompleteEvent event) {
		Utils.logMessage(TAG, "MCW transaction complete.");

		if (null != stateHandler) {
			final Message successMessage = createStateMessage(MCWServiceState.RESULT_SUCCESS);
			stateHandler.sendMessage(successMessage);
		}
	}

	/**
	 * Handle the failure callback from the event bus
	 *
	 * @param event The callback from the event bus
	 */
	@Subscribe
	public void onError(ErrorHolder event) {
		Utils.logMessage(TAG, "MCW error" + event.getError());

		if (null != stateHandler) {
			final Message errorMessage = createErrorMessage(MCWServiceState.RESULT_FAILED, event.getError());
			stateHandler.sendMessage(errorMessage);
		}
	}

	/**
	 * Handle the initiating callback from the event bus
	 *
	 * @param event The initiating callback from the event bus
	 */
	@Subscribe
	public void onInitiating(OtpPresenter event) {
		Utils.logMessage(TAG, "MCW initiating.");

		if (null != stateHandler) {
			final Message initiatingMessage = createStateMessage(MCWServiceState.INITIATE_TRANSACTION);
			stateHandler.sendMessage(initiatingMessage);
		}
	}

	/**
	 * Restore the flow to where the user can rescan a code or re-authenticate
	 *
	 * @param view The button view that caused the click
	 */
	public void onMCWRepeat(View view) {
		// Read the error before the navigation handler is replaced with a new IDLE one. The switch
		// below depends on it.
		final MCWError mcwError = mcwController.getNavigationHandler().getError();
		mcwController.setNavigationHandler(new NavigationHandler(MCWServiceState.IDLE));

		if (mcwError.clearsInteractionId()) {
			clearLastInteractionId();
		}

		hideTransactionViews();

		// For errors not listed here, the state is only reset and the views hidden, and the screen
		// stays open.
		switch (mcwError) {
			case MCW_TID_MISMATCH:
			case MCW_OAUTH2_NETWORK_ERROR:
				// With the state now IDLE, dispatching starts the service again with a freshly
				// built transaction.
				dispatchCurrentState();
				break;
			case MCW_UNKNOWN_ERROR:
			case MCW_INITIATE_BAD_REQUEST_ERROR:
				transactionStore.clearMcwTransaction();
				startActivity(new Intent(this, MCWActivity.class));
				finish();

				break;
			case MCW_INITIATE_AUTH_ERROR:
				final Intent intent = new Intent(this, MCWQRSetupActivity.class);
				startActivity(intent);
				finish();
				break;
		}
	}

	/**
	 * Stage the current transaction and report the result
	 *
	 * @param mcwSaveBtn The button view that caused the click
	 */
	public void onMCWSave(View mcwSaveBtn) {
		// These two errors discard the stored interaction id before the save is attempted.
		if (isTidMismatch() || isOauthNetworkError()) {
			clearLastInteractionId();
		}

		boolean transactionSaved = false;

		// Staging happens only when checkTransactionExpired returns true. Otherwise the failure
		// dialog is shown.
		if (transactionStore.checkTransactionExpired()) {
			final String mcwId = transactionStore.getMcwId();
			final float mcwAmount = transactionStore.getMcwAmount();

			// Stage the transaction
			transactionSaved = transactionStore.stageTransaction(mcwId, mcwAmount, 48);
		}

		// Display the save transaction result
		if (transactionSaved) {
			// Position ids 2, 3 and 4 are checked in onDialogConfirmationEvent. Confirming any of
			// these dialogs leaves for the accounts screen.
			showInfoDialog(2, Utils.getResourceString(R.string.mcw_transaction_saved));
		} else {
			showInfoDialog(3, Utils.getResourceString(R.string.mcw_transaction_save_failed));
		}
	}

	/**
	 * Close MCW and return to the Account summary page
	 *
	 * @param mcwCancelBtn The button view that caused the click
	 */
	public void onMCWCancel(View mcwCancelBtn) {
		transactionStore.clearMcwTransaction();
		clearLastInteractionId();
		showInfoDialog(4, Utils.getResourceString(R.string.mcw_transaction_cancelled));
	}

	/**
	 * Close MCW and log out the session
	 *
	 * @param mcwLogoutBtn The button view that caused the click
	 */
	public void onMCWLogout(View mcwLogoutBtn) {
		transactionStore.clearMcwTransaction();
		clearFragmentSelection();
	}

	/**
	 * Process dialog events
	 *
	 * @param event the DialogConfirmEvent being caught
	 */
	@Subscribe
	public void onDialogConfirmationEvent(DialogConfirmationEvent event) {
		// Clear the flag on every confirmation so showInfoDialog can open the next dialog.
		dialogOpen = false;

		if (2 == event.positionId || 3 == event.positionId || 4 == event.positionId) {
			AccountsLauncher.launchAccounts(dialogNavigator, this, null);
			finish();
		}
	}

	/**
	 * Show an informative dialog to the user
	 */
	public final void showInfoDialog(int positionId, String dialogMessage) {
		// Only one dialog is shown at a time. A call made while one is open is dropped, not
		// queued. The flag survives rotation through onSaveInstanceState.
		if (!dialogOpen) {
			dialogOpen = true;

			new MultiButtonConfirmationDialogFragment.Builder(dialogMessage).setPositiveButton(Utils.getResourceString(R.string.mcw_ok_dialog_btn),
					new DialogConfirmationEvent(positionId)).build()
					.show(this.getSupportFragmentManager(), this.getClass().getName());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		// Retryable errors discard the stored transaction before going back.
		if (isRetryableError()) {
			transactionStore.clearMcwTransaction();
		}

		super.onBackPressed();
	}

	/**
	 * Handle the specific error to show the respective controls
	 *
	 * @param errorType The error encountered while processing data
	 */
	public final void showErrorControls(MCWError errorType) {
		// This enables only the action-bar back button. backButtonEnabled stays as it was, so the
		// hardware back key remains inert after an error.
		actionBar.setHomeAsUpEnabled(true);

		final View terminalView = findViewById(R.id.terminal_layout);
		terminalView.setVisibility(View.VISIBLE);

		// Each action button is shown only when the error type allows that action.
		findViewById(R.id.mobile_cash_repeat).setVisibility(errorType.canRepeat() ? View.VISIBLE : View.GONE);
		findViewById(R.id.mobile_cash_save).setVisibility(errorType.canSave() ? View.VISIBLE : View.GONE);
		findViewById(R.id.mobile_cash_cancel).setVisibility(errorType.canCancel() ? View.VISIBLE : View.GONE);
		findViewById(R.id.mobile_cash_logout).setVisibility(errorType.canLogout() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Show auth specific controls while the MCW service is authenticating
	 */
	public final void showAuthenticating() {
		waitFragment.showAuthenticating();

		announceMessage(R.string.mcw_please_wait_authenticate);

		terminalFragment.hideLayouts();
	}

	/**
	 * Show initiating specific controls while the MCW service is initiating
	 */
	public final void showInitiating() {
		waitFragment.showInitiating();

		announceMessage(R.string.mcw_please_wait_initiate);

		terminalFragment.hideLayouts();
	}

	/**
	 * Update the fragments after a successful transaction
	 */
	public final void resetFragmentViews() {
		waitFragment.stopAnimation();

		terminalFragment.showInitiated();
	}

	/**
	 * Show success specific controls when the MCW service successfully completes
	 */
	public final void showTerminalControls() {
		// Enable the back button flag since we've completed a successful transaction
		actionBar.setHomeAsUpEnabled(true);

		// Lets the hardware back key open MCWActivity, as handled in onKeyDown.
		backButtonEnabled = true;

		final View terminalView = findViewById(R.id.terminal_layout);
		terminalView.setVisibility(View.VISIBLE);

		// Show the logout button only
		findViewById(R.id.mobile_cash_logout).setVisibility(View.VISIBLE);
		findViewById(R.id.mobile_cash_repeat).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_save).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_cancel).setVisibility(View.GONE);
	}

	/**
	 * Update the UI controls to reflect resetting after a failure
	 */
	public final void hideTransactionViews() {
		final View terminalView = findViewById(R.id.terminal_layout);
		terminalView.setVisibility(View.GONE);

		actionBar.setHomeAsUpEnabled(false);

		setHeaderVisibility(View.GONE);

		findViewById(R.id.mobile_cash_logout).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_repeat).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_save).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_cancel).setVisibility(View.GONE);

		// Turns off the hardware back key again until the next successful transaction.
		backButtonEnabled = false;
	}

	/**
	 * Check whether the current error is an oauth network error
	 *
	 * @return boolean value indicating the matching error type
	 */
	public final boolean isOauthNetworkError() {
		final NavigationHandler navigationHandler = mcwController.getNavigationHandler();
		final MCWError error = navigationHandler.getError();
		return (null != error && MCWError.MCW_OAUTH2_NETWORK_ERROR == error);
	}

	/**
	 * Check whether the current error is a TID mismatch
	 *
	 * @return boolean value indicating the matching error type
	 */
	public final boolean isTidMismatch() {
		final NavigationHandler navigationHandler = mcwController.getNavigationHandler();
		final MCWError error = navigationHandler.getError();
		return (null != error && MCWError.MCW_TID_MISMATCH == error);
	}

	/**
	 * Provide the retriable error status
	 *
	 * @return boolean value indicating the error status
	 */
	public final boolean isRetryableError() {
		final NavigationHandler navigationHandler = mcwController.getNavigationHandler();
		final MCWError error = navigationHandler.getError();
		// These three errors count as retryable. onBackPressed clears the stored transaction for them.
		return (null != error && (MCWError.MCW_UNKNOWN_ERROR == error || MCWError.MCW_INITIATE_BAD_REQUEST_ERROR == error || MCWError.MCW_INTERACTION_NETWORK_ERROR == error));
	}

	/**
	 * Register the event bus
	 */
	public final void registerEventBus() {
		if (!eventBusRegistered) {
			Utils.getCacheInstance().register(this);

			eventBusRegistered = true;
		}
	}

	/**
	 * Unregister the event bus
	 */
	public final void unregisterEventBus() {
		if (eventBusRegistered) {
			// Clear the flag before unregistering, so a repeated call does nothing.
			eventBusRegistered = false;

			Utils.getCacheInstance().unregister(this);
		}
	}

	/**
	 * Clear the cached interaction id
	 */
	public final void clearLastInteractionId() {
		// Removes the stored interaction id from preferences.
		Prefs.remove("LastUsedInteractionId");
	}

	/**
	 * Control the notifications shown to the view
	 *
	 * @param mcwError The error encountered while processing data
	 */
	public final void notifyFragmentsError(MCWError mcwError) {
		// The fragments may not be attached yet when an error arrives, so each one is checked
		// before use.
		if (null != waitFragment) {
			waitFragment.stopAnimation();
		}

		if (null != terminalFragment) {
			terminalFragment.showError(mcwError);
		}
	}
}
