/*
 * Displays one pending peer-to-peer payment inside a P2PActivity host, with every detail taken
 * from fragment arguments. onActivityCreated stores and refreshes the host, then
 * bindPendingDetails looks up the views and fills them. Cancel sends event 1041 through the host,
 * and onP2PEvent completes it by removing the payment from the session's payments container and
 * resetting the host. The call path may first ask for CALL_PHONE with request code 5, and
 * onRequestPermissionsResult places the call once permission is granted.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentStatusEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.analytics.AnalyticsTracker;
import app.ui2.P2PBaseActivity;

/**
 * Shows the details of a pending P2P payment and lets the user cancel it or call the institution.
 */
public class P2PPendingFragment extends P2PBaseActivity {

	public Button cancelButton;
	public Button callButton;
	public Button viewActivityButton;
	public TextView infoView;
	public TextView amountView;
	public TextView deliveryInfoView;
	public TextView fromAccountView;
	public TextView toView;
	public TextView queryView;

	public String paymentId;

	/**
	 * Set in onActivityCreated; the click handlers, onP2PEvent and isRefreshRequired all go
	 * through it, so they assume that has already run.
	 */
	public P2PActivity hostActivity;

	/**
	 * Requests cancellation of the pending payment and tracks it.
	 */
	private void cancelPayment() {
		final Bundle dataMap = new Bundle();
		dataMap.putString("p2p_key_contact_id", paymentId);
		// Code 1041 is the one onP2PEvent matches to clean up after the cancel.
		hostActivity.updateFragmentItem(1041, dataMap, true);
		AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_ACTIVITY_CANCELLED_PAYMENT);
	}


	private void bindPendingDetails() {
		setLoadingMessage(0);

		// The views must be looked up first, since every step below writes to them.
		findViews();

		final String toFirstName = getArguments().getString("P2P_TO_FIRSTNAME");
		final String toLastName = getArguments().getString("P2P_TO_LASTNAME");
		final P2PPaymentStatusEnum paymentStatus = (P2PPaymentStatusEnum) getArguments().getSerializable(
				"P2P_PAYMENT_STATUS");
		final String fromAccount = getArguments().getString("P2P_FROM_ACCOUNT");
		final String deliverySpeed = getArguments().getString("P2P_DELIVERY_SPEED");
		final String displayAccountNumber = getArguments().getString("P2P_DISPLAY_ACCOUNT_NUMBER");
		final String sendAmount = getArguments().getString("P2P_SENDMONEY_AMOUNT");
		final String sentToToken = getArguments().getString("P2P_SENT_TO_TOKEN");
		// Kept in a field because cancelPayment and onP2PEvent need it after binding.
		paymentId = getArguments().getString("P2P_PAYMENT_ID");
		final boolean isPredisburseFailure = getArguments().getBoolean("P2P_PAYMENT_TIMEOUT_ERROR");

		// Example: first name A, last name B and token t give "A B t"; with no first name the text
		// starts with a space, " B t".
		StringBuilder to = new StringBuilder();
		if (!TextUtils.isEmpty(toFirstName)) {
			to.append(toFirstName);
		}
		if (!TextUtils.isEmpty(toLastName)) {
			to.append(" ");
			to.append(toLastName);
		}
		to.append(" ");
		to.append(sentToToken);
		// After a timeout, the query, cancel and call views are hidden and the view-activity
		// button stays; otherwise cancel and call get listeners and the view-activity button is
		// hidden.
		if (isPredisburseFailure) {
			infoView.setText(Utils.getResourceString(R.string.p2p_pending_screen_info_CE_timeout_error));
			queryView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			callButton.setVisibility(View.GONE);
		} else {
			cancelButton.setOnClickListener(new CancelClickListener());
			callButton.setOnClickListener(new CallClickListener());
			infoView.setText(Utils.getResourceString(R.string.p2p_pending_screen_info_risk_mitigation));
			queryView.setText(Utils.getResourceString(R.string.p2p_pending_screen_query_risk_mitigation));
			viewActivityButton.setVisibility(View.GONE);
		}
		// The listener is attached in both cases, though in the normal case the button is hidden.
		viewActivityButton.setOnClickListener(createViewActivityListener());
		amountView.setText(Utils.getFormattedString(R.string.p2p_payment_detail_amount,
				AmountFormatter.formatCurrency(sendAmount)));
		toView.setText(Utils.getFormattedString(R.string.p2p_payment_detail_to, to.toString()));
		// findViews crosses field names and view ids, so the delivery speed lands in the
		// delivery-info view and the account in the from-account view.
		fromAccountView.setText(Utils.getFormattedString(R.string.p2p_payment_detail_deliver_in, deliverySpeed));
		deliveryInfoView.setText(Utils.getFormattedString(R.string.p2p_payment_detail_from, fromAccount + " "
				+ displayAccountNumber));

		hostActivity.showFragmentMessage(Utils.getResourceString(R.string.p2p_pay_tab_tag));
	}

	@Override
	public boolean isRefreshRequired() {
		// Every refresh check resets the host first, then returns the base class's answer.
		hostActivity.resetFragment();
		return super.isRefreshRequired();
	}

	@Override
	public void onP2PEvent(final int event, final Bundle dataMap, final boolean isError) {
		super.onP2PEvent(event, dataMap, isError);
		// On the cancel result, the 1041 item is removed from the host and the payment is removed
		// by id from the session container if one exists. The host is then reset, validated and
		// refreshed, exactly as the view-activity button does.
		if (1041 == event) {
			hostActivity.removeItem(event);
			P2PPaymentsDataContainer p2PPaymentsDataContainer = getPaymentsDataContainer();
			if (p2PPaymentsDataContainer != null) {
				p2PPaymentsDataContainer.removePayment(paymentId);
			}
			hostActivity.resetFragment();
			hostActivity.isFragmentInputValid();
			hostActivity.refreshFragmentData();
		}
	}

	public final void findViews() {
		deliveryInfoView = (TextView) findView(R.id.p2p_pending_from_account);
		fromAccountView = (TextView) findView(R.id.p2p_pending_delivery_info);
		infoView = (TextView) findView(R.id.p2p_pending_info);
		toView = (TextView) findView(R.id.p2p_pending_to);
		amountView = (TextView) findView(R.id.p2p_pending_amount);
		queryView = (TextView) findView(R.id.p2p_pending_query);
		cancelButton = (Button) findView(R.id.p2p_pending_cancel_button);
		callButton = (Button) findView(R.id.p2p_pending_call_button);
		viewActivityButton = (Button) findView(R.id.p2p_pending_view_activity_button);
	}

	/**
	 * Creates the listener of the view activity button, which resets and refreshes the host screen.
	 * 
	 * @return the listener
	 */
	public final View.OnClickListener createViewActivityListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hostActivity.resetFragment();
				hostActivity.isFragmentInputValid();
				hostActivity.refreshFragmentData();
			}
		};
	}

	/**
	 * Inner listener class for Cancel button
	 */
	public final class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			cancelPayment();
		}
	}

	/**
	 * Inner listener class for Call button
	 */
	public final class CallClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			try {
				final P2PFIDataContainer dataContainer = getFiDataContainer();
				// No call is attempted when the container is missing, the number is empty, or the
				// device has no telephony.
				if (dataContainer != null) {
					final String phoneNumber = dataContainer.getPhoneNumber();
					if (!TextUtils.isEmpty(phoneNumber) && PlatformUtils.hasTelephony()) {
						// Permission is requested only when no request is already flagged and
						// CALL_PHONE is denied; in every other case the else branch calls straight
						// away.
						if (!PermissionUtils.getRequestingPermission()
								&& PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
							// Request code 5 must match the check in onRequestPermissionsResult,
							// which finishes the call.
							PermissionUtils.requestFragmentPermission(P2PPendingFragment.this,
									Manifest.permission.CALL_PHONE,
									5);
						} else {
							Utils.callPhone(phoneNumber);
						}
					}
				}
			} catch (final ActivityNotFoundException e) {
				// If no activity can handle the call, the failure is only logged.
				Utils.logMessage("debug", "Call failed" + e.getMessage());
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity = (P2PActivity) getActivity();
		// hostActivity is assigned before binding, because bindPendingDetails calls back into it.
		hostActivity.refreshFragment();

		bindPendingDetails();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root view's layout params are not taken from a
		// container.
		rootView = createInflater(inflater).inflate(R.layout.p2p_pending_fragment_layout, null);
		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 5) {
			// The flag is cleared on any result for this code, so the next tap can ask again.
			PermissionUtils.setRequestingPermission(false);
			// On grant, the number is read again from the FI container and called; on refusal, a
			// dialog points the user to settings.
			if (PermissionUtils.allGranted(grantResults)) {
				final P2PFIDataContainer dataContainer = getFiDataContainer();
				if (dataContainer != null) {
					Utils.callPhone(dataContainer.getPhoneNumber());
				}
			} else {
				PermissionUtils.showSettingsDialog(getActivity(),
						R.string.phonecall_permission_explanation_title,
						R.string.error_phonecall_permission_denied);
			}
		}
	}
}
