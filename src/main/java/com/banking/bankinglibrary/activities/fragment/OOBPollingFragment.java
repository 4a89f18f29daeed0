/*
 * Drives the screen that waits for an out-of-band confirmation by SMS or voice call. It starts
 * OOBPollingService with the polling info, receives status keys through onTaggedMessage, and turns
 * each one into an OOB event posted on the bus from Utils.getCacheInstance(). An event raised
 * while the fragment is paused is held in the static pendingUnsentEvent and posted on the next
 * onResume; it is also written to the saved instance state. Resending stops the service, sends a
 * new initiate request, shows a loading dialog and starts a timer that calls onBack when it fires.
 * onRefreshRequested restarts polling once the matching response arrives.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.events.OOBCompleteEvent;
import com.banking.bankinglibrary.events.OOBInvalidResponseEvent;
import com.banking.bankinglibrary.events.OOBRequestErrorEvent;
import com.banking.bankinglibrary.events.OOBRestartPollingEvent;
import com.banking.bankinglibrary.events.OOBTimeoutResponseEvent;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.bankinglibrary.services.OOBPollingService;
import com.banking.bankinglibrary.utils.Utils;

import app.analytics.AnalyticsTracker;
import events.ResendOobEvent;
import app.model.MessageHandler;
import app.session.SessionState;
import app.ui2.BankingFragment;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class OOBPollingFragment extends BankingFragment implements MessageHandler
{
	/**
	 * Destination id written into the resend request by resendRequest.
	 */
	public String contactId;
	public String phoneNumber;
	public String countryCode;
	public boolean useSms;
	/**
	 * Set by showInvalidViews; while true, later INVALID statuses are only logged. It is also sent
	 * with ResendOobEvent.
	 */
	public boolean invalidAttempt;

	/**
	 * Id of the outstanding request; -1 means none. It is set by resendRequest or onCode, checked
	 * in onRefreshRequested, and reset to -1 after an error.
	 */
	public int requestId3;
	/**
	 * Fixed once when the class loads, so every instance registers and removes its network
	 * listener under the same key.
	 */
	public static final long startTime = System.currentTimeMillis();
	public Parcelable pollingInfo;
	public boolean resumed;
	public Timer pollTimer;
	/**
	 * Saved in the instance state so that a restored fragment schedules its timer again.
	 */
	public boolean timerRunning;
	/**
	 * Static, so every instance shares it and it outlives the fragment; a fresh start clears it,
	 * and a restore fills it from the bundle only while it is still null.
	 */
	public static Serializable pendingUnsentEvent;


	public TrackingStates trackingStates;
	public PollTextIds textIds;

	/**
	 * String resource ids for each channel; updateViews and showInvalidViews read them, so they
	 * can only run after onCreateView has created this object.
	 */
	public class PollTextIds
	{
		public int sendingAgainToast = R.string.poll_oob_sending_again;
		public int callingAgainToast = R.string.poll_oob_calling_again;

		public int smsButtonText = R.string.poll_oob_text_again;
		public int smsAwhileText = R.string.poll_oob_been_awhile_text;
		public int smsHeaderText = R.string.poll_oob_text_us_back;
		public int smsBodyText = R.string.poll_oob_text_message;

		public int smsRetryButtonText = R.string.poll_oob_text_again;
		public int smsEscalationText = R.string.poll_oob_try_again_escalation;
		public int smsInvalidBodyText = R.string.poll_oob_text_message_invalid_response;

		public int callButtonText = R.string.poll_oob_call_again;
		public int callAwhileText = R.string.poll_oob_been_awhile_call;
		public int callBodyText = R.string.poll_oob_call_coming;

		public int callHeaderText = R.string.poll_oob_call_message;
	}

	/**
	 * Analytics states that onTaggedMessage logs, one for each final polling status.
	 */
	public class TrackingStates
	{
		public IfsAppState exceededTracking = IfsAppState.TRACK_POPMONEY_OOB_EXCEEDED_ATTEMPTS;
		public IfsAppState invalidResponseTracking = IfsAppState.TRACK_POPMONEY_OOB_INVALID_RESPONSE;
		public IfsAppState timeoutTracking = IfsAppState.TRACK_POPMONEY_OOB_TIME_OUT;
		public IfsAppState denyTracking = IfsAppState.TRACK_POPMONEY_OOB_DENY;
		public IfsAppState successTracking = IfsAppState.TRACK_POPMONEY_OOB_SUCCESS;
	}

	public OOBPollingFragment()
	{
		requestId3 = -1;
	}

	// posts the event while resumed, otherwise keeps it until the next resume
	private void postOrStoreEvent(final Serializable event)
	{
		// A null event is ignored, so onResume can pass an empty slot. Only one event is kept, and
		// a newer stored event overwrites an older unsent one.
		if (event != null)
		{
			if (!resumed)
			{
				pendingUnsentEvent = event;
			}
			else
			{
				pendingUnsentEvent = null;
				Utils.getCacheInstance().post(event);
			}
		}
	}

	/**
	 * Restores the normal channel views: SMS uses the text_us background and the sms* texts, voice
	 * uses call_us and the call* texts. Because it rewrites the button, header and body, it also
	 * undoes what showInvalidViews changed.
	 */
	private void updateViews()
	{
		final Button btn = (Button) findViewById(R.id.btn_sendAgain);
		btn.setOnClickListener(this);
		final TextView header = (TextView) findViewById(R.id.txt_messageHeader);
		final TextView message = (TextView) findViewById(R.id.txt_messageText);
		final TextView awhile = (TextView) findViewById(R.id.txt_awhileText);
		View myParentView = (RelativeLayout) findViewById(R.id.descriptionParent);

		if (useSms)
		{
			// change background image for sms
			Drawable imgBackground = getResources().getDrawable(R.drawable.text_us);
			myParentView.setBackgroundDrawable(imgBackground);
			btn.setText(textIds.smsButtonText);
			awhile.setText(textIds.smsAwhileText);
			header.setText(textIds.smsHeaderText);
			message.setText(textIds.smsBodyText);
		}
		else
		{
			// change background image for voice
			Drawable imgBackground = getResources().getDrawable(R.drawable.call_us);
			myParentView.setBackgroundDrawable(imgBackground);
			btn.setText(textIds.callButtonText);
			awhile.setText(textIds.callAwhileText);
			header.setText(textIds.callHeaderText);
			message.setText(textIds.callBodyText);
		}
	}

	@Override
	public void onDestroy()
	{
		// Removes the listener added in startPollingService under the same startTime key, and
		// cancels the timer so its task cannot call onBack after the fragment is destroyed.
		SessionState.getInstance().removeNetworkListenerById(startTime);
		cancelTimer();
		super.onDestroy();
	}

	public final void startPollingService()
	{
		// Nothing starts until setPollingInfo supplies data, so the call made on a fresh start in
		// onActivityCreated does nothing while pollingInfo is still null.
		if (pollingInfo != null)
		{
			Utils.logMessage("OOBPollingFragment", "Start Polling Service");
			final MessageHandler handler = this;
			SessionState.getInstance().addNetworkListener(startTime, this);
			Intent intent = new Intent(context, OOBPollingService.class);
			intent.putExtra("oob_pollling_info_obj_key", pollingInfo);
			startService(intent);
		}
	}


	@Override
	public boolean canShowErrorDialog()
	{
		Utils.logMessage("OOB Polling Handle Error", "RequestID: " + requestId3);
		final Button btnRefresh = (Button)findViewById(R.id.btn_sendAgain);
		// Re-enables the button that resendOob disabled, reports the failure with the current
		// request id, and then clears that id.
		btnRefresh.setEnabled(true);
		postOrStoreEvent(new OOBRequestErrorEvent(requestId3));
		requestId3 = -1;
		return false;
	}

	public final void startTimer()
	{
		// Does nothing while a timer exists, so repeated resends do not stack timers. The delay
		// comes from the oob_dialog_duration integer resource and is read as milliseconds by
		// Timer.schedule.
		if (pollTimer == null)
		{
			pollTimer = new Timer();

			timerRunning = true;
			TimerTask dialogClose = new TimerTask()
			{
				@Override
				public void run()
				{
					// dialog timed out so pop back
					onBack();

					// After popping back, the task cancels its own timer, which clears pollTimer
					// and timerRunning so a later resend can schedule again.
					cancelTimerFor(OOBPollingFragment.this);
				}
			};
			pollTimer.schedule(dialogClose, Utils.getIntegerResource(R.integer.oob_dialog_duration));
		}
	}

	public final void cancelTimer()
	{
		if (pollTimer != null)
		{
			pollTimer.cancel();
			timerRunning = false;
			// Cleared so that startTimer will create a new Timer, since a cancelled Timer cannot
			// schedule again.
			pollTimer = null;
		}
	}

	public static void cancelTimerFor(OOBPollingFragment pollingFragment)
	{
		pollingFragment.cancelTimer();
	}

	public final void stopPollingService()
	{
		Intent stopIntent = new Intent(context, OOBPollingService.class);
		stopService(stopIntent);
	}

	@Override
	public void onRefreshRequested()
	{
		// Accepts only the response to this fragment's request. For example, if resendRequest set
		// requestId3 to 3 and the account index is 3, polling restarts; any other index is only
		// logged.
		if (SessionState.getInstance().getAccountIndex() == requestId3)
		{

			Utils.logMessage("On Post Request", "Restart Polling Service");
			super.onRefreshRequested();

			// Restores the normal texts and the button, then tells bus subscribers to reset before
			// the service starts again.
			updateViews();
			((Button) findViewById(R.id.btn_sendAgain)).setEnabled(true);

			postOrStoreEvent(new OOBRestartPollingEvent());

			startPollingService();
		}
		else
		{
			Utils.logMessage("On Post Request", "Unexpected server response: " + SessionState.getInstance().getAccountIndex());
		}

	}

	@Override
	public void onCode(int requestId)
	{
		requestId3 = requestId;
	}

	@Override
	public void onTaggedMessage(String key, Message message)
	{
		// A null key is ignored. Only ACCEPTED posts a successful completion; DENIED and EXCEEDED
		// both post a failed completion but log different analytics states, and TIMEDOUT posts a
		// timeout event.
		if (key != null)
		{
			if ("ACCEPTED".equals(key))
			{
				Utils.logMessage("OOB_STATUS_ACCEPTED", key);
				AnalyticsTracker.logPageTitle(trackingStates.successTracking);
				postOrStoreEvent(new OOBCompleteEvent(true));
			}
			else
			{
				if ("DENIED".equals(key))
				{
					Utils.logMessage("OOB_STATUS_DENIED", key);
					AnalyticsTracker.logPageTitle(trackingStates.denyTracking);
					postOrStoreEvent(new OOBCompleteEvent(false));
				}
				else if ("EXCEEDED".equals(key))
				{
					Utils.logMessage("OOB_STATUS_EXCEEDED", key);
					AnalyticsTracker.logPageTitle(trackingStates.exceededTracking);
					postOrStoreEvent(new OOBCompleteEvent(false));
				}
				else if ("TIMEDOUT".equals(key))
				{
					Utils.logMessage("OOB_STATUS_TIMEDOUT", key);
					AnalyticsTracker.logPageTitle(trackingStates.timeoutTracking);
					postOrStoreEvent(new OOBTimeoutResponseEvent());
				}
				else if ("INVALID".equals(key))
				{
					Utils.logMessage("OOB_STATUS_INVALID", key);
					// Only the first INVALID status logs, posts and switches the views. Later ones
					// are only logged until a fresh start clears invalidAttempt.
					if (!invalidAttempt)
					{
						AnalyticsTracker.logPageTitle(trackingStates.invalidResponseTracking); //first invalid response in response dialog
						postOrStoreEvent(new OOBInvalidResponseEvent());
						showInvalidViews();
					}

				}
				else if ("INITIATED".equals(key))
				{
					Utils.logMessage("OOB_STATUS_INITIATED", key);
				}
				else
				{
					Utils.logMessage("OOB Status Unknown", key);
					// An unknown status falls back to the base message handling only when a
					// message comes with it.
					if (message != null)
					{
						super.onMessage(message);
					}
				}
			}
		}
	}

	public final void showInvalidViews()
	{
		// The flag is set for both channels, but only SMS gets the escalation texts; the voice
		// views stay as they are.
		invalidAttempt = true;

		final Button btn = (Button) findViewById(R.id.btn_sendAgain);
		btn.setOnClickListener(this);
		final TextView header = (TextView) findViewById(R.id.txt_messageHeader);
		final TextView message = (TextView) findViewById(R.id.txt_messageText);
		View myParentView = (RelativeLayout) findViewById(R.id.descriptionParent);

		if (this.useSms)
		{
			// change background image for sms
			Drawable imgBackground = getResources().getDrawable(R.drawable.text_us);
			myParentView.setBackgroundDrawable(imgBackground);

			btn.setText(Utils.getResourceString(textIds.smsRetryButtonText));
			header.setText(textIds.smsEscalationText);
			message.setText(textIds.smsInvalidBodyText);
		}
	}


	@Override
	public void onMessage(Message message)
	{
		Utils.logMessage("OOB Polling Service Error", message.toString());
		// Error code 2008 becomes an OOBRequestErrorEvent keyed by the session's account index;
		// every other code goes to the base handler.
		if (message.arg1 == 2008)
		{
			postOrStoreEvent(new OOBRequestErrorEvent(SessionState.getInstance().getAccountIndex()));
		}
		else
		{
			super.onMessage(message);
		}


	}


	public void resendOob(InitOOBwithDestInfoObj InitOOBwithDestInfoObj)
	{
		// Order: stop the current polling, send the new request, disable the button until
		// canShowErrorDialog or onRefreshRequested enables it again, show dialog 102, then start
		// the timer.
		stopPollingService();
		resendRequest(InitOOBwithDestInfoObj);

		final Button btn = (Button) findViewById(R.id.btn_sendAgain);
		btn.setEnabled(false);
		if (this.useSms)
		{
			setLoadingMessage(textIds.sendingAgainToast);
		}
		else
		{
			setLoadingMessage(textIds.callingAgainToast);
		}
		this.showDialog(102);
		startTimer();
	}

	public final void resendRequest(InitOOBwithDestInfoObj InitOOBwithDestInfoObj)
	{
		// With a null object nothing is sent and requestId3 is left unchanged, but resendOob still
		// disables the button and shows the dialog.
		if (InitOOBwithDestInfoObj != null)
		{
			Utils.logMessage("Resend Initiate OOB Request", "For Destination: " + contactId);
			// The request type becomes the id that onRefreshRequested compares with the session's
			// account index.
			requestId3 = InitOOBwithDestInfoObj.getRequestType();
			InitOOBwithDestInfoObj.setChannelType(useSms
					? "SMS"
					: "VOICE");
			InitOOBwithDestInfoObj.setIdType(contactId);
			InitOOBwithDestInfoObj.setContactInfo(phoneNumber);
			startRequestIf(InitOOBwithDestInfoObj, true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null)
		{
			// This is the first time life cycle
			final Intent intent = getActivityIntent();
			contactId = intent.getStringExtra("oob_contact_id_key");
			phoneNumber = intent.getStringExtra("oob_phone_number_key");
			countryCode = intent.getStringExtra("oob_country_code_key");
			// True only when the protocol extra is exactly "SMS"; a missing extra selects voice.
			useSms = "SMS".equals(intent.getStringExtra("oob_protocol_key"));

			requestId3 = -1;
			invalidAttempt = false;
			timerRunning = false;
			// Clears any event left in the shared static slot by an earlier instance.
			pendingUnsentEvent = null;
			startPollingService();
		}
		else //restored instance
		{
			contactId = savedInstanceState.getString("oob_contact_id_key");
			phoneNumber = savedInstanceState.getString("oob_phone_number_key");
			countryCode = savedInstanceState.getString("oob_country_code_key");
			// Defaults to SMS when the key is missing.
			useSms = savedInstanceState.getBoolean("oob_protocol_key", true);
			requestId3 = savedInstanceState.getInt("oob_current_request_key");
			invalidAttempt = savedInstanceState.getBoolean("oob_invalid_attempt_key");
			timerRunning = savedInstanceState.getBoolean("oob_timer_running_key");
			// An event that is already pending in the static slot takes precedence over the saved
			// copy.
			if (pendingUnsentEvent == null)
			{
				pendingUnsentEvent = savedInstanceState.getSerializable("oob_unsent_event_key");
			}
			if (timerRunning)
			{
				// The timer is scheduled again with its full duration, not with the time that was
				// left.
				startTimer();
			}
		}
		updateViews();
	}

	@Override
	public void onClick(View view)
	{
		if (R.id.btn_sendAgain == view.getId())
		{
			// The send-again button only posts ResendOobEvent with the channel and the invalid
			// flag; resendOob is not called from here.
			Utils.getCacheInstance().post(new ResendOobEvent(useSms, invalidAttempt));
		}
		else
		{
			super.onClick(view);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LayoutInflater localInflater = createInflater(inflater);
		this.rootView = localInflater.inflate(R.layout.oob_polling_layout, null);
		// Both helpers are created here, so view updates and status handling depend on
		// onCreateView having run.
		textIds = new PollTextIds();
		trackingStates = new TrackingStates();
		return this.rootView;
	}


	public void setPollingInfo(Parcelable pollingInfo)
	{
		// Storing the info starts the service at once.
		this.pollingInfo = pollingInfo;
		startPollingService();
	}

	@Override
	public void onPause()
	{
		// Cleared first so that any event raised from now on is stored rather than posted.
		resumed = false;
		super.onPause();
	}


	@Override
	public void onResume()
	{
		// It only posts events: the bus refuses to register a class with no subscriber method.
		// Must be set before the flush, or the pending event would just be stored again.
		resumed = true;
		postOrStoreEvent(pendingUnsentEvent);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("oob_contact_id_key", contactId);
		savedInstanceState.putString("oob_phone_number_key", phoneNumber);
		savedInstanceState.putString("oob_country_code_key", countryCode);
		savedInstanceState.putBoolean("oob_protocol_key", useSms);
		savedInstanceState.putInt("oob_current_request_key", requestId3);
		savedInstanceState.putBoolean("oob_invalid_attempt_key", invalidAttempt);
		savedInstanceState.putBoolean("oob_timer_running_key", timerRunning);
		// The pending event is saved so it can be posted after the fragment is recreated.
		savedInstanceState.putSerializable("oob_unsent_event_key", pendingUnsentEvent);
	}
}
