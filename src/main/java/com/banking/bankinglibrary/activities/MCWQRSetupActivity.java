package com.banking.bankinglibrary.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.mcw.MCWServiceState;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.WeakReference;

import app.analytics.AnalyticsTracker;
import app.banking.dialogs.MultiButtonConfirmationDialogFragment;
import app.events.FlagHolder;
import app.events.QrScanBeginEvent;
import app.navigation2.AppNavigator;
import app.session.SessionState;

import navigation.NavigationHandler;

import org.greenrobot.eventbus.Subscribe;

public class MCWQRSetupActivity extends MCWQRSetupActivityBase {

	/**
	 * Static with a weak reference, so a queued message does not hold on to the screen. A message
	 * that arrives after the screen is gone is dropped.
	 */
	public static class ActivityHandler extends Handler {

		/********************************************************************************************
		 * Fields
		 *******************************************************************************************/

		public WeakReference<MCWQRSetupActivity> activityRef;

		/********************************************************************************************
		 * Public methods
		 *******************************************************************************************/

		/*
		 * (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			MCWQRSetupActivity activity = activityRef.get();
			if (null != activity) {
				switch (msg.what) {
					// 100 is the only message acted on. onResume sends it.
					case 100:
						activity.announceCancelHint();
						break;
					default:
						break;
				}
			}
		}

		/**
		 * Set the holding activity reference.
		 * 
		 * @param ref
		 *            The reference
		 */
		public void setActivity(WeakReference<MCWQRSetupActivity> ref) {
			this.activityRef = ref;
		}

	}

	/********************************************************************************************
	 * Fields
	 ********************************************************************************************/

	/**
	 * Session passed on when launching the accounts screen.
	 */
	public AppNavigator pelnoViaSession;

	/**
	 * Local activity handler.
	 */
	public ActivityHandler handler;

	/**
	 * State of the QR scanning process.
	 */
	public final McwUtils scanState = new McwUtils();

	/**
	 * Dialog state flag.
	 */
	public boolean dialogOpen;

	/**
	 * Message bus registration flag.
	 */
	public boolean registered;

	/********************************************************************************************
	 * Public methods
	 *******************************************************************************************/

	/*
	 * (non-Javadoc)
	 * @see com.banking.bankinglibrary.activities.MCWQRSetupActivityBase#getCurrentNavigationItem
	 * ()
	 */
	@Override
	public StaticNavigationItem getCurrentNavigationItem() {
		return StaticNavigationItem.MOBILE_CASH;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In this flow the scanner sets RESULT_OK only with interactionId and atmId extras. The
		// same intent is retargeted, so those extras reach MCWServiceActivity as they are.
		if (resultCode == RESULT_OK) {
			data.setClass(this, MCWServiceActivity.class);
			startActivity(data);
			finish();
		}
		else if (resultCode == 11) {
			// 11 is the scanner's error code. RESULT_CANCELED from closing the scanner matches
			// neither branch, and this screen stays as it is.
			handleReaderResult(data);
		}
	}

	/**
	 * Handle the QR scan begin event. Start the activity for the QR
	 * reader
	 * 
	 * @param evnt
	 *            The event
	 */
	@Subscribe
	public void onBeginQRCodeScan(QrScanBeginEvent evnt) {
		Intent intent = new Intent(MCWQRSetupActivity.this, MCWQRCodeCaptureActivity.class);
		// 31 is the scanner request code. The retry path in onDialogConfirmationEvent uses the
		// same value.
		startActivityForResult(intent, 31);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show the page header
		setHeaderVisibility(View.VISIBLE);

		// Reset state flags
		registered = false;

		// Render the screen
		setupDynamicContent(R.layout.mcw_qr_setup_activity,
				new int[] { R.id.fragment_mobile_cash_qr_setup });

		// Initialise state
		dialogOpen = false;

		// Recover state if possible
		if (null != savedInstanceState) {
			// Keeps the one-dialog guard across recreation, so a restored screen does not stack a
			// second message dialog.
			dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN", false);
		}

		// Set the initial service state
		SessionState.getInstance().setNavigationHandler(new NavigationHandler(MCWServiceState.IDLE));

		// Set up a local message handler
		handler = new ActivityHandler();
		// The handler is created only here, and onPause clears it. The cancel hint is therefore
		// announced on the first resume after each create and not on later resumes.
		handler.setActivity(new WeakReference<>(this));
	}

	/**
	 * Handle the OK event raised when a dialog is dismissed.
	 * 
	 * @param event
	 *            The event
	 */
	@Subscribe
	public void onDialogConfirmationEvent(DialogConfirmationEvent event) {
		dialogOpen = false;
		switch (event.getType()) {
			// Types 1 and 2 come from the duplicate, timeout and camera-error dialogs, and
			// confirming any of them reopens the scanner. Any other type goes to the accounts
			// screen and ends this one.
			case 1: // Fall through
			case 2:
				// Both of these cases retry
				startActivityForResult(new Intent(this, MCWQRCodeCaptureActivity.class),
						31);
				break;
			default:
				AccountsLauncher.launchAccounts(pelnoViaSession, this, null);
				finish();
				break;
		}
	}

	/**
	 * Handle the Cancel event raised when a dialog is dismissed.
	 * 
	 * @param event
	 *            The event
	 */
	@Subscribe
	public void onDialogRejectionEvent(DialogRejectionEvent event) {
		// Rejecting a retry dialog only clears the flag, so the user stays on this screen.
		dialogOpen = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MCWQRSetupActivity.this, MCWActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Cancel the mobile cash process.
	 * 
	 * @param anAtmView
	 *            The trigger view
	 */
	public void onMCWCancel(View anAtmView) {
		scanState.reset();
		AnalyticsTracker.logPageTitle(IfsAppState.MCW_AT_ATM_CANCELLED);
		showMessageDialog(Utils.getResourceString(R.string.mcw_transaction_cancelled));
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		if (registered) {
			registered = false;
			Utils.getCacheInstance().unregister(this);
		}
		// Once cleared, the handler stays null until the screen is created again.
		if (null != handler) {
			handler = null;
		}
		super.onPause();
	}

	/**
	 * Handle the event raised to initialise the print receipt flag.
	 * 
	 * @param flag
	 *            The flag
	 */
	@Subscribe
	public void onPrintReceiptSwitchEvent(FlagHolder flag) {
		scanState.setPrintReceipt(flag.getFlag());
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.logPageTitle(IfsAppState.MCW_AT_ATM_OPENED);
		// Registered only while resumed, so bus events reach this screen only while it is in
		// front.
		if (!registered) {
			Utils.getCacheInstance().register(this);
			registered = true;
		}
		// Trigger the accessibility announcement for the cancel button
		if (null != handler) {
			// Message 100 makes the handler announce the cancel hint.
			handler.sendEmptyMessage(100);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("LOCAL_DIALOG_OPEN", dialogOpen);
	}

	/********************************************************************************************
	 * Helper methods
	 ********************************************************************************************/

	/**
	 * Read the reader event data from the callback intent.
	 * 
	 * @param data
	 *            The callback intent
	 */
	public final void handleReaderResult(final Intent data) {
		// The extras are checked in this order, so each result shows at most one dialog. Each
		// extra is removed once read.
		if (data.getBooleanExtra("DOUBLE_SCAN_ERROR_EVENT", false)) {
			data.removeExtra("DOUBLE_SCAN_ERROR_EVENT");
			showDuplicateDialog();
		}
		else if (data.getBooleanExtra("LOCAL_TIMEOUT_EVENT", false)) {
			AnalyticsTracker.logPageTitle(IfsAppState.MCW_QR_CODE_SCAN_TIMEOUT);
			data.removeExtra("LOCAL_TIMEOUT_EVENT");
			showTimeoutDialog();
		}
		else if (!TextUtils.isEmpty(data.getStringExtra("LOCAL_READER_ERROR_EVENT"))) {
			data.removeExtra("LOCAL_READER_ERROR_EVENT");
			showCardUnreadDialog();
		}
	}

	/**
	 * Show the QR code camera error dialog so that the user can retry/cancel.
	 */
	public final void showCardUnreadDialog() {
		String title = Utils.getResourceString(R.string.mcw_qr_unread_title);
		String message = Utils.getResourceString(R.string.mcw_qr_camera_error);
		String positiveText = Utils.getResourceString(R.string.mcw_try_again_btn);
		String negativeText = Utils.getResourceString(R.string.mcw_cancel_dialog_btn);
		// Type 2 marks the camera-error dialog. Confirming it retries the same way as type 1.
		showConfirmDialog(title, message, positiveText, new DialogConfirmationEvent(2),
				negativeText, new DialogRejectionEvent(2));
	}

	/**
	 * Show the QR code duplicate dialog so that the user can retry/cancel.
	 */
	public final void showDuplicateDialog() {
		String title = Utils.getResourceString(R.string.mcw_duplicate_qr_code_title);
		String message = Utils.getResourceString(R.string.mcw_duplicate_qr_code);
		String positiveText = Utils.getResourceString(R.string.mcw_try_again_btn);
		String negativeText = Utils.getResourceString(R.string.mcw_cancel_dialog_btn);
		// Type 1 is shared with the timeout dialog.
		showConfirmDialog(title, message, positiveText, new DialogConfirmationEvent(1),
				negativeText, new DialogRejectionEvent(1));
	}

	/**
	 * Show the timeout dialog so that the user can retry/cancel.
	 */
	public final void showTimeoutDialog() {
		String title = Utils.getResourceString(R.string.mcw_qr_unread_title);
		String message;
		String positiveText = Utils.getResourceString(R.string.mcw_try_again_btn);
		String negativeText = Utils.getResourceString(R.string.mcw_cancel_dialog_btn);
		// The scan state indicates whether this is the first time so the
		// messages differ.
		if (scanState.isTimeoutShown()) {
			// The first timeout on this scan state shows the retry text and sets the flag. Every
			// later timeout shows the second text. For example, timeout, retry, timeout shows the
			// retry text and then the second text.
			message = Utils.getResourceString(R.string.mcw_qr_timeout_second_msg);
		}
		else {
			scanState.setTimeoutShown(true);
			message = Utils.getResourceString(R.string.mcw_qr_timeout_retry);
		}
		showConfirmDialog(title, message, positiveText, new DialogConfirmationEvent(1),
				negativeText, new DialogRejectionEvent(1));
	}

	/**
	 * Display a confirmation dialog.
	 * 
	 * @param title
	 *            Dialog title string
	 * @param message
	 *            Dialog message string
	 * @param positive
	 *            Confirmation button string
	 * @param confirm
	 *            Positive event
	 * @param negative
	 *            Rejection button string
	 * @param cancel
	 *            Negative event
	 */
	public final void showConfirmDialog(String title, String message, String positive,
			DialogConfirmationEvent confirm, String negative, DialogRejectionEvent cancel) {
		// Shows nothing while a message dialog is marked open. This method reads the flag but
		// never sets it.
		if (!dialogOpen) {
			new MultiButtonConfirmationDialogFragment.Builder(message).setTitle(title).setPositiveButton(positive, confirm)
					.setNegativeButton(negative, cancel).build().show(getSupportFragmentManager(), null);
		}
	}

	/**
	 * Announce the cancel hint if accessibility is enabled.
	 */
	public final void announceCancelHint() {
		AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
		// With no manager, or with accessibility off, nothing is announced.
		if (null != am && am.isEnabled()) {
			View view = findViewById(R.id.mobile_cash_cancel);
			String message = Utils.getResourceString(R.string.mcw_touch_for_qr_code);
			view.announceForAccessibility(message);
		}
	}

	/**
	 * Show a message dialog.
	 * 
	 * @param message
	 *            The message
	 */
	public final void showMessageDialog(String message) {
		// Only one dialog at a time
		if (!dialogOpen) {
			// Set before showing. The confirmation or rejection handler clears it again.
			dialogOpen = true;
			new MultiButtonConfirmationDialogFragment.Builder(message)
					.setPositiveButton(Utils.getResourceString(R.string.mcw_ok_dialog_btn),
							new DialogConfirmationEvent()).build().show(getSupportFragmentManager(), null);
		}
	}

}
