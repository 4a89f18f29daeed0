package com.banking.bankinglibrary.activities.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.ConfigManager;
import com.banking.bankinglibrary.utils.LoginMessageHelper;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.worker.PreLoginConfigWorker;

import app.session.SessionState;

import app.ui2.BankingFragment;

import app.model.MessageConsumer;

/**
 * Refreshes its view from cached configuration and asks for new configuration when there is no
 * timestamp or it is stale. It keeps a message-of-the-day dialog open flag across recreation.
 */
public abstract class MessageOfTheDayFragment extends BankingFragment implements MessageConsumer, DialogInterface.OnClickListener {

	public boolean motdDialogOpen = false;

	public abstract void updateView();

	@Override
	public void onReceive(Message message) {
		Utils.logMessage("MessageOfTheDayFragment", "New UnSecure configuration received. Updating the view.");

		// Only update view
		updateView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState. If it is missing, the
			// flag stays false.
			motdDialogOpen = savedInstanceState.getBoolean("MOTD_DIALOG_IS_OPEN", false);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Clearing the flag stops showDialogIfOpen from reopening the dialog on the next resume.
		motdDialogOpen = false;
	}

	@Override
	public void onResume() {
		// The view is drawn from current data first. A fetch started below can then update it
		// through onReceive.
		super.onResume();

		// update the view
		updateView();

		// check if config should be requested again
		requestConfigIfStale();

		// show the dialog
		showDialogIfOpen();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("MOTD_DIALOG_IS_OPEN", motdDialogOpen);
	}

	/**
	 * Show the dialog if it was previously open
	 */
	public final void showDialogIfOpen() {
		if (motdDialogOpen) {
			LoginMessageHelper.createMessageDialog(PlatformUtils.asContext(getActivity()), this);
		}
	}

	/**
	 * Check if the config needs to be requested again and then request based on the current state
	 */
	public final void requestConfigIfStale() {
		// A missing timestamp means configuration has never been fetched, so it is treated as
		// stale.
		if (!ConfigManager.hasLastTimestamp() || ConfigManager.isConfigStale()) {
			Utils.logMessage("MessageOfTheDayFragment", "UnSecure configuration is stale, requesting new config.");

			// send out the pre-login request
			SessionState.getInstance().requestPreLoginConfig(AppConstants.launchTimeMillis, this);

			// If the app is running in the foreground, use the background worker
			if (Utils.isAppInForeground()) {
				OneTimeWorkRequest preLoginRequest = new OneTimeWorkRequest.Builder(PreLoginConfigWorker.class).build();
				// With KEEP, repeated resumes while a pre-login worker is still queued or running
				// add no second one under this name.
				WorkManager.getInstance(Utils.getAppContext()).enqueueUniqueWork("pre-login-motd", ExistingWorkPolicy.KEEP, preLoginRequest);
			}
		}
	}
}
