package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;

import app.events.QRCodeErrorEvent;
import app.events.QrScannerCloseEvent;
import app.events.QrScannerTimeoutEvent;
import app.events.TextPair;

import org.greenrobot.eventbus.Subscribe;

/**
 * Scanner screen that the setup screen starts for a result. Every exit sets a result: RESULT_OK
 * with the ids, RESULT_CANCELED on close, or code 11 with one error extra that the setup screen
 * uses to pick its dialog.
 */
public class MCWQRCodeCaptureActivity extends IFSActivityController {

	/********************************************************************************************
	 * Fields
	 *******************************************************************************************/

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
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the page title and display options
		activityUiHelper.setTitle(R.string.mcw_qrcode_capture_screen_title);
		activityUiHelper.setBackEnabled(false);
		setHeaderVisibility(View.VISIBLE);

		// Initialise state variables
		dialogOpen = false;
		registered = false;

		// Recover after an orientation change
		if (null != savedInstanceState) {
			// Restores the flag that onSaveInstanceState writes under the same key, so the
			// one-dialog state survives recreation.
			dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN");
		}
		// keep screen on to prevent sleep while scanning
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Render the screen
		setupDynamicContent(R.layout.mcw_qrcode_capture_activity,
				new int[] { R.id.fragment_qrcode_reader });
	}

	/**
	 * Handle the event raised when the user has acknowledged the error dialog.
	 * Finish the activity.
	 * 
	 * @param event
	 *            The event
	 */
	@Subscribe
	public void onDialogConfirmationEvent(DialogConfirmationEvent event) {
		dialogOpen = false;
		finish();
	}

	/**
	 * Handle the success event raised by the QR code reader. Finish the
	 * activity.
	 * 
	 * @param result
	 *            The decoded result
	 */
	@Subscribe
	public void onHandleDecodeEvent(TextPair result) {
		// One time vibration cue
		Utils.vibrate(this, 200L);
		// The vibration above runs for both outcomes. Only the first value of the pair, the
		// interaction id, is compared.
		if (isDuplicateScan(result)) {
			finishWithDoubleScanError();
		}
		else {
			// Saved only after the duplicate check passes. Saving first would make every scan
			// match itself. Presenting the same code again later ends in the double-scan error.
			saveLastInteractionId(result.getFirst());
			finishWithScanResult(result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns a cancelled result to the setup screen and finishes this one. Returning
		// true consumes the key, so the default back handling does not also run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// The flag pairs this call with the registration in onResume, so the bus is never
		// unregistered twice.
		if (registered) {
			registered = false;
			Utils.getCacheInstance().unregister(this);
		}
		super.onPause();
	}

	/**
	 * Handle the an error event raised by the QR code reader. Finish the
	 * activity.
	 * 
	 * @param event
	 *            The event
	 */
	@Subscribe
	public void onQRCodeReaderErrorEvent(QRCodeErrorEvent event) {
		Intent intent = new Intent();
		// Only the enum name is sent. The setup screen checks just that it is non-empty.
		intent.putExtra("LOCAL_READER_ERROR_EVENT",
				event.getErrorType().name());
		// 11 is the error result code shared by the reader error, timeout and double-scan paths.
		// The extra key tells them apart.
		setResult(11, intent);
		finish();
	}

	/**
	 * Handle the cancel event raised by the QR code reader. Finish the
	 * activity.
	 * 
	 * @param event
	 *            The event
	 */
	@Subscribe
	public void onQRCodeScannerCloseEvent(QrScannerCloseEvent event) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Handle the read timeout event raised by the QR code reader. Finish the
	 * activity.
	 * 
	 * @param event
	 *            The event
	 */
	@Subscribe
	public void onQRCodeScannerTimeoutEvent(QrScannerTimeoutEvent event) {
		Intent intent = new Intent();
		intent.putExtra("LOCAL_TIMEOUT_EVENT", true);
		setResult(11, intent);
		finish();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!registered) {
			// Registered only while resumed, so the bus handlers here run only while this screen
			// is in front.
			Utils.getCacheInstance().register(this);
			registered = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("LOCAL_DIALOG_OPEN", dialogOpen);
	}

	/********************************************************************************************
	 * Helper methods
	 *******************************************************************************************/

	/**
	 * Store the interaction id of the last scan.
	 * 
	 * @param id
	 *            The interaction id
	 */
	public final void saveLastInteractionId(String id) {
		Prefs.putString("LastUsedInteractionId", id);
	}

	/**
	 * finishes this scan in a double scan error
	 */
	public final void finishWithDoubleScanError() {
		Intent intent = new Intent();
		intent.putExtra("DOUBLE_SCAN_ERROR_EVENT", Boolean.TRUE);
		setResult(11, intent);
		finish();
	}

	/**
	 * @param result
	 *            The decoded result
	 * @return true if same interactionId is scanned again
	 */
	public final boolean isDuplicateScan(TextPair result) {
		String lastId = Prefs.getString("LastUsedInteractionId");
		// The id is stored through Prefs rather than on this instance, so the check spans separate
		// launches of this screen. A null stored id never counts as a duplicate.
		return (lastId != null && lastId.equals(result.getFirst()));
	}

	/**
	 * Return the interaction and ATM ids to the caller and finish.
	 * 
	 * @param result
	 *            The decoded result
	 */
	public final void finishWithScanResult(TextPair result) {
		Intent intent = new Intent();
		intent.putExtra("interactionId", result.getFirst());
		intent.putExtra("atmId", result.getSecond());
		setResult(RESULT_OK, intent);
		finish();
	}
}
