/*
 * Hosts a two-tab P2P screen, a pay tab and an activities tab, whose fragments live in the child
 * fragment manager under their tab tags. Each tab has a back stack of fragment class names, and
 * argument bundles are kept per class name; both are written in onSaveInstanceState and read back
 * in onActivityCreated before setupTabs rebuilds the tabs. handleDataStatus turns data-manager
 * states into one of four outcomes: the loading indicator, a jump to the registration or
 * unregistered screen, an error type shown through dialog 104, or a refresh of the current tab.
 * Key events, refreshes, out-of-band notices and payment results are passed to the fragment of the
 * current tab. Dialog buttons can dial a support number, asking for CALL_PHONE first when needed,
 * and a PhoneCallListener then tracks the call.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.activities.P2PRegistrationActivity;
import com.banking.bankinglibrary.activities.P2PUnregisteredActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.p2p.P2PDataManager;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;
import com.banking.bankinglibrary.p2p.P2PTabHost;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.ui2.BankingFragment;
import app.ui2.P2PBaseActivity;
import app.session.SessionState;
import app.analytics.AnalyticsTracker;
import app.model.Confirmable;
import config.ConfigLoader;
import fonts.FontLoader;
import loader.DataLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class P2PFragment extends BankingFragment {

	/**
	 * NONE means no error dialog is pending. showErrorDialog accepts a new type only while the
	 * field holds NONE, and the dialog buttons reset it to NONE.
	 */
	public enum P2PErrorDialogTypeEnum {
		NONE,
		NO_DATA,
		ON_HOLD,
		ON_HOLD_MOBILE,
		ON_HOLD_WEB,
		SUSPENDED,
		NO_ACCOUNTS,
		LOW_BALANCE
	}

	/**
	 * ACTIVITY_ONLY is set whenever an alert with a neutral button is built. In that state,
	 * switching back to the pay tab makes the host activity refresh its data manager.
	 */
	public enum P2PAccessStateEnum {
		FULL,
		ACTIVITY_ONLY
	}

	/**
	 * Registered by startCallStateListener right after the dial. It unregisters itself only after
	 * the line has gone off hook and then back to idle, so an idle report that arrives before the
	 * call connects leaves it listening.
	 */
	public class PhoneCallListener extends PhoneStateListener {

		/**
		 * Set on the first off-hook report and never cleared. Each dial creates a new listener, so
		 * the flag starts false for every call.
		 */
		public boolean wasOffHook = false;

		public PhoneCallListener() {
		}

		/**
		 * Uses the outer fragment's getActivity(), so the fragment must still be attached.
		 * LISTEN_NONE removes every event this listener was registered for.
		 */
		public void stopListening() {
			TelephonyManager telManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(this, PhoneStateListener.LISTEN_NONE);
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:

					if (wasOffHook) {
						// When the user returns from calling and hangs up,
						// remove the
						// behavior.
						stopListening();
					}

					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					wasOffHook = true; // when user is on a call
					break;

				// Ringing is ignored because only the off-hook and idle states of the outgoing
				// call matter here.
				case TelephonyManager.CALL_STATE_RINGING:
					break;
				default:
					Utils.logMessage("EndCallListener", "Unhandled state = " + state);
			}
		}
	}

	/**
	 * Registered in setupTabs only after the first tab is selected, so the initial selection does
	 * not reach this listener.
	 */
	public class TabChangeListener implements OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			// The activities tag is compared case-insensitively, while the pay tag below uses
			// exact equals. Entering the activities tab drops the session's cached payments
			// container.
			if (tabId.equalsIgnoreCase(Utils.getResourceString(R.string.p2p_activities_tab_tag))) {
				clearPaymentsCache();
			} else if (P2PAccessStateEnum.ACTIVITY_ONLY == accessState && Utils.getResourceString(R.string.p2p_pay_tab_tag).equals(tabId)) {
				((P2PActivity) getActivity()).refreshDataManager();
			}
		}

	}

	/**
	 * Error dialog that is currently shown or about to be shown. createErrorDialog reads it when
	 * dialog 104 is built.
	 */
	public P2PErrorDialogTypeEnum errorDialogType;
	/**
	 * True while the loading indicator is up. It is saved in instance state, and while it is true
	 * canShowErrorDialog returns false.
	 */
	public boolean waiting;
	public P2PAccessStateEnum accessState;
	public P2PTabHost tabHost;
	public FragmentManager childFragmentManager;
	/**
	 * Keyed by fragment class name, not by tab tag. A stored bundle is reused and added to every
	 * time that class is instantiated again.
	 */
	public Map<String, Bundle> bundlesByTag;
	/**
	 * Keyed by tab tag, with exactly two entries created in onActivityCreated. The values are
	 * fragment class names, with the oldest entry at the bottom.
	 */
	public Map<String, Stack<String>> backStacksByTag;
	public DataLoader dataLoader;
	/**
	 * Read from the launching intent. It hides the action-bar navigation and is passed on to the
	 * registration screens.
	 */
	public boolean isBottomNavItem;

	public PhoneCallListener phoneStateListener;
	/**
	 * Last number resolved by dialPhoneNumber. It is kept so that startCallStateListener can still
	 * dial it once the permission result arrives.
	 */
	private String dialNumber;

	public P2PFragment() {
		errorDialogType = P2PErrorDialogTypeEnum.NONE;
		accessState = P2PAccessStateEnum.FULL;
	}

	/**
	 * The payments list is cleared before the container is removed, so any code still holding that
	 * list object sees it empty.
	 */
	public final void clearPaymentsCache() {
		P2PPaymentsDataContainer p2pPaymentsDataContainer = (P2PPaymentsDataContainer) SessionState.getInstance().getDataContainer(P2PPaymentsDataContainer.class.getName());
		if (p2pPaymentsDataContainer != null) {
			p2pPaymentsDataContainer.getPayments().clear();
		}
		SessionState.getInstance().removeDataContainer(P2PPaymentsDataContainer.class.getName());

	}

	/**
	 * Pops everything except the bottom entry, so the tab keeps its root class name. For example,
	 * [A, B, C] becomes [A], and the bundles for C and B are cleared and removed. An unknown tab
	 * tag does nothing.
	 */
	public void clearTabBackStack(String tabTag) {
		Stack<String> tabBackStack = backStacksByTag.get(tabTag);
		if (null != tabBackStack) {
			while (tabBackStack.size() > 1) {
				String top = tabBackStack.pop();
				Bundle bundle = bundlesByTag.get(top);
				if (null != bundle) {
					bundle.clear();
					bundlesByTag.remove(top);
				}
			}
		}
	}

	/**
	 * Returns null for NONE. A -1 argument to createAlertDialog hides that message or button.
	 */
	private Dialog createErrorDialog() {
		Dialog dialog = null;
		switch (this.errorDialogType) {
			case ON_HOLD:
				// The hold alert is the only one with a positive button, which dials support. In
				// all these alerts the neutral button opens the activities tab and the negative
				// button closes.
				dialog = createAlertDialog(R.string.p2p_user_restricted_hold_alert_title, -1, R.string.p2p_user_restricted_hold_alert_positive_button, R.string.p2p_user_restricted_hold_alert_neutral_button, R.string.p2p_user_restricted_hold_alert_negative_button);
				break;
			case ON_HOLD_MOBILE:
				dialog = createAlertDialog(R.string.p2p_user_mobile_hold_alert_title, R.string.p2p_user_mobile_hold_alert_message, -1, R.string.p2p_user_mobile_hold_alert_neutral_button, R.string.p2p_user_mobile_hold_alert_negative_button);
				break;
			case ON_HOLD_WEB:
				dialog = createAlertDialog(R.string.p2p_user_web_hold_alert_title, R.string.p2p_user_web_hold_alert_message, -1, R.string.p2p_user_web_hold_alert_neutral_button, R.string.p2p_user_web_hold_alert_negative_button);
				break;
			case SUSPENDED:
				dialog = createSuspendedDialog();
				break;
			case NO_ACCOUNTS:
				dialog = createAlertDialog(R.string.p2p_no_account_alert_title, -1, -1, R.string.p2p_no_account_alert_neutral_button, R.string.p2p_no_account_alert_negative_button);
				break;
			case LOW_BALANCE:
				dialog = createAlertDialog(R.string.p2p_low_balance_alert_title, -1, -1, R.string.p2p_low_balance_alert_neutral_button, R.string.p2p_low_balance_alert_negative_button);
				break;
			case NO_DATA:
				dialog = createNoDataDialog();
				break;
			default:
				// do nothing
				break;
		}
		return dialog;
	}

	private P2PFIDataContainer getFiDataContainer() {
		return (P2PFIDataContainer) SessionState.getInstance().getDataContainer(P2PFIDataContainer.class.getName());
	}

	/**
	 * Builds a vertical layout holding one centered white label. Its height and bottom padding
	 * come from the P2P tab dimensions. The centered argument is not read.
	 */
	public final View createTabIndicator(int textResId, boolean centered) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		int backgroundResource = R.drawable.p2p_tab_selector;
			layout.setBackgroundDrawable(getResources().getDrawable(backgroundResource));

		Typeface typeface = FontLoader.getTypeface(context, 11);

		TextView tabNameView = new TextView(getActivity());
		tabNameView.setText(textResId);
		tabNameView.setTypeface(typeface);
		tabNameView.setTextColor(getResources().getColor(R.color.white));
		tabNameView.setGravity(Gravity.CENTER);
		tabNameView.setHeight(getResources().getDimensionPixelSize(R.dimen.p2p_tab_height));
		tabNameView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.p2p_tab_bottom_padding));
		layout.addView(tabNameView);

		return layout;
	}

	/**
	 * Any resource id of -1 hides that view. The positive button dials, the neutral button shows
	 * the activities tab and the negative button calls dismissAndClose. Building the dialog can
	 * change accessState as a side effect.
	 */
	public final Dialog createAlertDialog(int titleResID, int messageResID, int positiveButtonResID, int neutralButtonResID, int negativeButtonResID) {
			Typeface typeface = FontLoader.getTypeface(context, 13);
			Dialog alertDialog = new Dialog(getActivity(), R.style.p2p_signon_alert_popup);
			// The dialog cannot be cancelled, so it closes only through its buttons, each of which
			// resets errorDialogType to NONE. Without that reset, showErrorDialog would ignore
			// every later error.
			alertDialog.setCancelable(false);
			// Window features must be requested before setContentView, or Android throws.
			alertDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			alertDialog.setTitle(titleResID);
			alertDialog.setContentView(R.layout.p2p_signon_alert_dialog_layout);

			alertDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_dialog_alert_holo_light);

			// Allow title to wrap.
			TextView title = (TextView) alertDialog.findViewById(android.R.id.title);
			// The platform title view is single-line by default, so long titles would be cut off.
			title.setSingleLine(false);

			// Show message, if defined.
			TextView message = (TextView) alertDialog.findViewById(R.id.p2p_signon_message);
			if (-1 == messageResID) {
				message.setVisibility(View.GONE);
			} else {
				message.setTypeface(typeface);
				message.setText(messageResID);
			}

			// Button setup.
			TextView posButton = (TextView) alertDialog.findViewById(R.id.p2p_signon_pos_btn);
			if (-1 == positiveButtonResID) {
				posButton.setVisibility(View.GONE);
			} else {
				posButton.setTypeface(typeface);
				posButton.setText(positiveButtonResID);
				posButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialPhoneNumber();
					}

				});
			}

			TextView neuButton = (TextView) alertDialog.findViewById(R.id.p2p_signon_neu_btn);
			if (-1 == neutralButtonResID) {
				neuButton.setVisibility(View.GONE);
			} else {
				// Set when the dialog is built, not when the button is clicked. Every alert built
				// by createErrorDialog passes a neutral button, so each one switches to
				// ACTIVITY_ONLY.
				this.accessState = P2PAccessStateEnum.ACTIVITY_ONLY;
				neuButton.setTypeface(typeface);
				neuButton.setText(neutralButtonResID);
				neuButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showActivitiesTab();
					}

				});
			}

			TextView negButton = (TextView) alertDialog.findViewById(R.id.p2p_signon_neg_btn);
			if (-1 == negativeButtonResID) {
				negButton.setVisibility(View.GONE);
			} else {
				negButton.setTypeface(typeface);
				negButton.setText(negativeButtonResID);
				negButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissAndClose();
					}

				});
			}

			// Set dimensions.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// Copies the current window attributes so that only the size changes. The same
			// copy-then-wrap step is repeated in the other two dialog builders.
			params.copyFrom(alertDialog.getWindow().getAttributes());
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			alertDialog.getWindow().setAttributes(params);

			return alertDialog;

	}

	/**
	 * Uses a fixed layout with cancel and call buttons that behave like the negative and positive
	 * buttons of createAlertDialog. It does not change accessState.
	 */
	public final Dialog createSuspendedDialog() {
		Typeface typeface = FontLoader.getTypeface(context, 13);
		Dialog alertDialog = new Dialog(getActivity(), R.style.p2p_signon_alert_popup);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		alertDialog.setTitle(R.string.p2p_user_suspened_alert_title);
		alertDialog.setContentView(R.layout.p2p_signon_suspended_dialog_layout);

		alertDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_dialog_alert_holo_light);

		TextView tv = (TextView) alertDialog.findViewById(R.id.p2p_suspended_message);
		tv.setTypeface(typeface);

		TextView cancelBtn = (TextView) alertDialog.findViewById(R.id.p2p_suspened_cancel_btn);
		cancelBtn.setTypeface(typeface);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAndClose();
			}

		});
		TextView callBtn = (TextView) alertDialog.findViewById(R.id.p2p_suspened_call_btn);
		callBtn.setTypeface(typeface);
		callBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialPhoneNumber();
			}

		});

		// Set dimensions.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(alertDialog.getWindow().getAttributes());
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(params);

		return alertDialog;
	}

	/**
	 * Has no title or icon feature, and a single OK button that closes the screen through
	 * dismissAndClose.
	 */
	public final Dialog createNoDataDialog() {
		Typeface typeface = FontLoader.getTypeface(context, 13);
		Dialog alertDialog = new Dialog(getActivity(), R.style.p2p_signon_popup);
		alertDialog.setContentView(R.layout.p2p_signon_popup_nodata_layout);
		alertDialog.setCancelable(false);

		TextView tv = (TextView) alertDialog.findViewById(R.id.p2p_signon_message);
		tv.setTypeface(typeface);

		TextView okButton = (TextView) alertDialog.findViewById(R.id.p2p_signon_ok_btn);
		okButton.setTypeface(typeface);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAndClose();
			}

		});

		// Set dimensions.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(alertDialog.getWindow().getAttributes());
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(params);

		return alertDialog;
	}

	/**
	 * Clears the error type after onBack so a later showErrorDialog can take effect. The activity
	 * is finished only when it implements Confirmable and reports confirmed.
	 */
	public final void dismissAndClose() {
		onBack();
		errorDialogType = P2PErrorDialogTypeEnum.NONE;
		if ((this.getActivity() instanceof Confirmable) && ((Confirmable) getActivity()).isConfirmed()) {
			finishActivity();
		}
	}

	/**
	 * Does nothing except log when the device lacks telephony or there is no FI data container.
	 */
	public final void dialPhoneNumber() {
		onBack();
		errorDialogType = P2PErrorDialogTypeEnum.NONE;
		P2PFIDataContainer fiDataContainer = getFiDataContainer();
		if (PlatformUtils.hasTelephony() && (fiDataContainer != null)) {
			String phoneNumber = fiDataContainer.getPhoneNumber();
			if (phoneNumber != null) {
				// Trimming first makes a number made only of spaces count as empty. For example, "
				// " becomes "", and the configured support number is used instead.
				phoneNumber = phoneNumber.trim();
			}
			if (TextUtils.isEmpty(phoneNumber)) {
				phoneNumber = ConfigLoader.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
				if (phoneNumber != null) {
					phoneNumber = phoneNumber.trim();
				}
			}
			if (!TextUtils.isEmpty(phoneNumber)) {
				dialNumber = phoneNumber;
				try {
					// Stops a listener left over from an earlier dial before any new one is
					// registered.
					if (phoneStateListener!=null){
						phoneStateListener.stopListening();
					}
					// Requests CALL_PHONE with request code 5 only when no request is in flight
					// and the permission is denied, and the result arrives in
					// onRequestPermissionsResult. Otherwise it dials straight away.
					if (!PermissionUtils.getRequestingPermission() &&PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
						PermissionUtils.requestFragmentPermission(this, Manifest.permission.CALL_PHONE, 5);
					} else {
						startCallStateListener();
					}

				} catch (ActivityNotFoundException e) {
					Utils.logMessage("P2PFragment", "Call failed: " + e.getMessage());
				}
			}
		} else {
			Utils.logMessage("P2PFragment", "Device does not support telephony.");
		}
	}

	/**
	 * Returns null for an unknown tab tag or an empty stack.
	 */
	public final String popTabStack(String tabTag) {
		String classTag = null;
		Stack<String> tabBackStack = backStacksByTag.get(tabTag);
		if ((null != tabBackStack) && (!tabBackStack.isEmpty())) {
			classTag = tabBackStack.pop();
		}
		return classTag;
	}

	/**
	 * Stores the class name, not the instance. An unknown tab tag or a null class is ignored.
	 */
	public final void pushTabStack(String tabTag, Class<?> classTag) {
		Stack<String> tabBackStack = backStacksByTag.get(tabTag);
		if ((null != tabBackStack) && (null != classTag)) {
			tabBackStack.push(classTag.getName());
		}
	}

	public final void updateNavigationVisibility() {
		if (getActivity() instanceof IFSActivityController) {
			((IFSActivityController) getActivity()).getActionBarWrapper().setNavVisible(!isBottomNavItem);
		}
	}

	/**
	 * Error dialogs from the base class are held back while the P2P loading indicator is up.
	 */
	@Override
	public boolean canShowErrorDialog() {
		if (waiting) {
			return false;
		}
		return super.canShowErrorDialog();
	}

	/**
	 * Returns false when no tab fragment is current, so the caller knows the error was not
	 * consumed.
	 */
	public boolean handleOobError(P2POOBErrorNotificationEnum notification, Intent data) {
		boolean consumed = false;
		P2PBaseActivity tabFragment = this.getCurrentTabFragment();
		if (tabFragment != null) {
			consumed = tabFragment.handleOobError(notification, data);
		}
		return consumed;
	}

	public boolean handleOobNotification(P2POOBNotificationEnum notification, Intent data) {
		P2PBaseActivity tabFragment = this.getCurrentTabFragment();
		return null != tabFragment && tabFragment.handleOobNotification(notification, data);
	}

	/**
	 * Replaces the current tab's fragment with a new instance of the class popped from that tab's
	 * stack. That instance gets its stored bundle but no new arguments. Navigation visibility is
	 * updated even when nothing was popped.
	 */
	public boolean handleBackPress() {
		String tabTag = tabHost.getCurrentTabTag();
		Utils.logMessage("Back Pressed", "tab=" + tabTag);
		boolean poppedFragment = false;
		String fragmentTag = popTabStack(tabTag);
		Utils.logMessage("Back Pressed", "frag=" + fragmentTag);
		if (null != fragmentTag) {
			P2PBaseActivity oldTabFragment = (P2PBaseActivity) childFragmentManager.findFragmentByTag(tabTag);
			if (null != oldTabFragment) {
				oldTabFragment.setRefreshing(true);
			}
			// A null tab tag makes instantiateTabFragment skip its stack cleanup, because the
			// entry has just been popped.
			P2PBaseActivity newTabFragment = instantiateTabFragment(null, fragmentTag, null);
			tabHost.swapFragment(tabTag, oldTabFragment, newTabFragment);
			poppedFragment = true;
		}
		updateNavigationVisibility();
		return poppedFragment;
	}

	/**
	 * Handler for the neutral alert button. Clearing the error type lets later status changes show
	 * dialogs again.
	 */
	public final void showActivitiesTab() {
		onBack();
		errorDialogType = P2PErrorDialogTypeEnum.NONE;
		tabHost.setCurrentTabByTag(Utils.getResourceString(R.string.p2p_activities_tab_tag));
	}

	/**
	 * A null errorDetails keeps the SYSTEM_ERROR title and uses the no-response message. The type
	 * check ignores case, so "user_error" picks the user-error title, and a null type falls
	 * through to the system title.
	 */
	public void showServiceError(ErrorDataContainer errorDetails) {
		String errorType = "SYSTEM_ERROR";
		int errorTitle;
		if (null != errorDetails) {
			errorType = errorDetails.getErrorType();
		}
		if ("USER_ERROR".equalsIgnoreCase(errorType)) {
			errorTitle = R.string.p2p_title_user_error;
		} else if ("APP_ERROR".equalsIgnoreCase(errorType)) {
			errorTitle = R.string.p2p_title_app_error;
		} else {
			errorTitle = R.string.p2p_title_system_error;
		}
		if (null != errorDetails) {
			Utils.logMessage("P2P Service Error", errorDetails.getErrorMessage() + " [" + errorDetails.getErrorCode() + "]");
			setErrorDetails(errorDetails.getErrorMessage(), errorTitle, R.string.p2p_error_button, R.drawable.icon_dialog_alert_holo_light);
		} else {
			String errorMessage = Utils.getResourceString(R.string.p2p_error_no_response);
			Utils.logMessage("P2P Service Error", errorMessage);
			setErrorDetails(errorMessage, errorTitle, R.string.p2p_error_button, R.drawable.icon_dialog_alert_holo_light);
		}
	}

	@Override
	public void onReady() {
		super.onReady();
		BankingFragment tabFragment = getCurrentTabFragment();
		if (null != tabFragment) {
			tabFragment.onReady();
		}
	}

	/**
	 * Gives the current tab fragment the first chance at the event. The base class handles it only
	 * when the child does not.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		BankingFragment tabFragment = (BankingFragment) childFragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());
		if ((null != tabFragment) && (tabFragment.dispatchKeyEvent(event))) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * On back, the order is: the child consumes it, then the tab stack is popped, then the base
	 * class. Other keys go to the child before the base class.
	 */
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		P2PBaseActivity tabFragment = (P2PBaseActivity) childFragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((null != tabFragment) && tabFragment.consumeBackPress()) {
				return true;
			}
			if (handleBackPress()) {
				return true;
			}
		} else if ((null != tabFragment) && tabFragment.onKeyEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyEvent(keyCode, event);
	}

	@Override
	public Dialog onCreateDialog(int dialogId) {
		// The id is recorded before the branch, so the base class sees it for both its own dialogs
		// and the error dialog.
		setDialogId(dialogId);
		// 104 is the id of the P2P error dialog.
		if (dialogId != 104) {
			return super.onCreateDialog(dialogId);
		}
		return createErrorDialog();
	}

	/**
	 * Returns the same Bundle instance on every call for a class name. Arguments merged by
	 * instantiateTabFragment therefore build up across instantiations.
	 */
	public final Bundle getOrCreateTabBundle(String classTag) {
		Bundle tabBundle = bundlesByTag.get(classTag);
		if (tabBundle == null) {
			tabBundle = new Bundle();
			bundlesByTag.put(classTag, tabBundle);
		}
		return tabBundle;
	}

	/**
	 * Only the last entry of progressStates chooses the message. A null or empty array gives 0,
	 * which showProgressMessage treats as the default.
	 */
	public void applyProgressState(int[] progressStates, boolean isSimpleProgressScreen) {
		int requestType = 0;
		if ((null != progressStates) && (progressStates.length > 0)) {
			requestType = progressStates[progressStates.length - 1];
		}
		showProgressMessage(requestType);
		if (isSimpleProgressScreen) {
			startWaiting();
		}
	}

	@Override
	public void onRefreshRequested() {
		super.onRefreshRequested();
		P2PBaseActivity tabFragment = getCurrentTabFragment();
		if (null != tabFragment) {
			tabFragment.refreshP2P();
		}
	}

	public DataLoader getDataLoader() {
		return dataLoader;
	}

	/**
	 * Returns null before setupTabs and after onDestroyView, when tabHost is null.
	 */
	public P2PBaseActivity getCurrentTabFragment() {
		P2PBaseActivity result = null;
		if (tabHost != null) {
			result = (P2PBaseActivity) childFragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());
		}
		return result;
	}

	/**
	 * Every dialog case goes through showErrorDialog, so a status arriving while another dialog is
	 * pending changes nothing.
	 */
	public void handleDataStatus(P2PDataManager.P2PDataStatus dataStatus) {
		String activitiesTag = Utils.getResourceString(R.string.p2p_activities_tab_tag);
		switch (dataStatus) {
			case VALID_P2P_USER:
			case LOADING_P2P_USER:
			case ACTIVE_P2P_USER_AND_FI:
			case LOADING_P2P_FI:
			case LOADING_P2P_DATA_REFRESH:
			case LOADING_P2P_ACCOUNTS_AND_CONTACTS:
			case ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS:
			case ON_HOLD_MOBILE_P2P_USER_IN_OOB:
				// startWaiting does nothing while an error dialog is pending, so loading states
				// cannot cover a dialog that is open.
				startWaiting();
				break;
			case UNREGISTERED_P2P_USER:
				AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_USER_UNREGISTERED);
				stopWaiting();
				// The unregistered and registration screens replace this one: the new activity is
				// started, then the current one is finished.
				Intent unregIntent = new Intent(getHostContext(), P2PUnregisteredActivity.class);
				if(isBottomNavItem){
					unregIntent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM",isBottomNavItem);
				}
				startActivity(unregIntent);
				finishActivity();
				break;
			case REGISTERED_P2P_USER_TC_INCOMPLETE:
				AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_USER_REGISTRATION_TC);
				stopWaiting();
				Intent regIntent = new Intent(getHostContext(), P2PRegistrationActivity.class);
				if(isBottomNavItem){
					regIntent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM",isBottomNavItem);
				}
				regIntent.putExtra("REGISTRATION_TYPE", "AGREEMENT_NOT_ACCEPTED");
				startActivity(regIntent);
				finishActivity();
				break;
			case NO_P2P_ACCOUNTS:
				// The accounts and hold dialogs are held back while the activities tab is showing.
				// The suspended and invalid-data dialogs below appear on either tab.
				if (!activitiesTag.equals(tabHost.getCurrentTabTag())) {
					showErrorDialog(P2PErrorDialogTypeEnum.NO_ACCOUNTS);
				}
				break;
			case LOW_BALANCE_P2P_ACCOUNTS:
				if (!activitiesTag.equals(tabHost.getCurrentTabTag())) {
					showErrorDialog(P2PErrorDialogTypeEnum.LOW_BALANCE);
				}
				break;
			case SUSPENDED_P2P_USER:
				AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_USER_SUSPENDED);
				showErrorDialog(P2PErrorDialogTypeEnum.SUSPENDED);
				break;
			case ON_HOLD_P2P_USER:
			case ON_HOLD_CUSTOMER_SERVICE_P2P_USER:
				if (!activitiesTag.equals(tabHost.getCurrentTabTag())) {
					AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_USER_ON_HOLD_CUSTOMER_SERVICE);
					showErrorDialog(P2PErrorDialogTypeEnum.ON_HOLD);
				}
				break;
			case ON_HOLD_MOBILE_P2P_USER:
				if (!activitiesTag.equals(tabHost.getCurrentTabTag())) {
					AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_USER_ON_HOLD_MOBILE);
					showErrorDialog(P2PErrorDialogTypeEnum.ON_HOLD_MOBILE);
				}
				break;
			case ON_HOLD_WEB_P2P_USER:
				if (!activitiesTag.equals(tabHost.getCurrentTabTag())) {
					AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_USER_ON_HOLD_WEB);
					showErrorDialog(P2PErrorDialogTypeEnum.ON_HOLD_WEB);
				}
				break;
			case INVALID_P2P_USER:
			case INVALID_P2P_FI:
			case INVALID_P2P_ACCOUNTS:
			case INVALID_P2P_CONTACTS:
				showErrorDialog(P2PErrorDialogTypeEnum.NO_DATA);
				break;
			case VALID_P2P_ACCOUNTS_AND_CONTACTS:
				// Once accounts and contacts are valid, the loading indicator goes away and the
				// current tab is told to refresh from the out-of-band data.
				stopWaiting();
				P2PBaseActivity tabFragment = getCurrentTabFragment();
				if (null != tabFragment) {
					tabFragment.onOobRefresh();
				}
				break;
			default:
				// No action required.
				break;
		}
	}

	/**
	 * The order of the arguments differs from onPaymentResult, so the call reorders them.
	 */
	public void handleActivityResult(int requestCode, Bundle data, int resultCode) {
		P2PBaseActivity tabFragment = getCurrentTabFragment();
		if (null != tabFragment) {
			tabFragment.onPaymentResult(requestCode, data, resultCode);
		}
	}

	/**
	 * Needs rootView, which onCreateView sets.
	 */
	public void hideTabWidget() {
		TabWidget tabWidget = (TabWidget) rootView.findViewById(android.R.id.tabs);
		tabWidget.setVisibility(View.GONE);
	}

	/** Before the tabs are built again: a tab host from an earlier set-up drops its tabs, from this tab. */
	public void initTabHost(int currentTab) {
		// tabHost is null on the first set-up and after onDestroyView, so nothing happens in those
		// cases.
		if (tabHost != null) {
			tabHost.setCurrentTab(currentTab);
			tabHost.clearAllTabs();
		}
	}

	/**
	 * Tabs are added pay first, then activities. Their bundles come from the same class-name map
	 * that instantiateTabFragment uses, so restored arguments reach the first fragments.
	 */
	public void setupTabs(String classTag, Class<?> payTabClass, Class<?> activitiesTabClass) {
		initTabHost(0);
		tabHost = (P2PTabHost) rootView.findViewById(android.R.id.tabhost);
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

		TabSpec paymentTab = tabHost.newTabSpec(Utils.getResourceString(R.string.p2p_pay_tab_tag));
		paymentTab.setIndicator(createTabIndicator(R.string.p2p_pay_tab_label, false));
		tabHost.addFragmentTab(paymentTab, payTabClass, getOrCreateTabBundle(payTabClass.getName()));

		TabSpec activitiesTab = tabHost.newTabSpec(Utils.getResourceString(R.string.p2p_activities_tab_tag));
		activitiesTab.setIndicator(createTabIndicator(R.string.p2p_activities_tab_label, true));
		tabHost.addFragmentTab(activitiesTab, activitiesTabClass, getOrCreateTabBundle(activitiesTabClass.getName()));

		// classTag is normally one of the two tab tags. After a restore it is the saved tab tag.
		tabHost.setCurrentTabByTag(classTag);

		tabHost.setOnTabChangedListener(new TabChangeListener());
	}

	/**
	 * Only one error dialog is handled at a time. For example, while NO_ACCOUNTS is pending a
	 * SUSPENDED request is ignored until a button resets the type to NONE. Waiting is stopped
	 * before the dialog appears.
	 */
	public final void showErrorDialog(P2PErrorDialogTypeEnum errorDialogType) {
		if ((P2PErrorDialogTypeEnum.NONE == this.errorDialogType) && (P2PErrorDialogTypeEnum.NONE != errorDialogType)) {
			this.errorDialogType = errorDialogType;
			stopWaiting();
			showDialog(104);
		}
	}

	/**
	 * Only two request types get a specific message. Every other value, including 0, sets message
	 * 0.
	 */
	public final void showProgressMessage(int progressState) {
		switch (progressState) {
			case 1037:
				setLoadingMessage(R.string.load_sending_payment);
				break;
			case 1038:
				setLoadingMessage(R.string.load_calculating_fee);
				break;
			default:
				setLoadingMessage(0);
				break;
		}

	}

	public void sendRequestToTab(int paymentType, Bundle arguments) {
		P2PBaseActivity tabFragment = getCurrentTabFragment();
		if (null != tabFragment) {
			tabFragment.onP2PEvent(paymentType, arguments, true);
		}
	}

	/**
	 * Replacing a fragment with another of the same class throws. The old class is pushed only
	 * when addToBackStack is true and an old fragment exists.
	 */
	public void switchTab(String tabTag, Class<?> fragmentClass, Bundle arguments, boolean addToBackStack) {

		P2PBaseActivity oldTabFragment = (P2PBaseActivity) childFragmentManager.findFragmentByTag(tabTag);
		if (oldTabFragment != null) {
			if (oldTabFragment.getClass().getName().equals(fragmentClass.getName())) {
				throw new UnsupportedOperationException("Can not replace current fragment with an instance of the same class.");
			}
			oldTabFragment.setRefreshing(false);
		}
		// This runs before the push, so the new class is removed from the stack first. For
		// example, with stack [A] and B showing, switching to A gives [] and then [B].
		P2PBaseActivity newTabFragment = instantiateTabFragment(tabTag, fragmentClass.getName(), arguments);
		if (addToBackStack && (null != oldTabFragment)) {
			pushTabStack(tabTag, oldTabFragment.getClass());
		}
		tabHost.swapFragment(tabTag, oldTabFragment, newTabFragment);
	}

	/**
	 * Stack.remove drops only the first matching entry. Passed arguments are merged into the
	 * stored bundle, so keys set earlier stay unless they are overwritten.
	 */
	public final P2PBaseActivity instantiateTabFragment(String tabTag, String fragmentClassName, Bundle arguments) {
		if (tabTag != null) {
			Stack<String> tabBackStack = backStacksByTag.get(tabTag);
			if ((null != tabBackStack) && (!tabBackStack.isEmpty())) {
				tabBackStack.remove(fragmentClassName);
			}
		}
		Bundle tabBundle = getOrCreateTabBundle(fragmentClassName);
		if (null != arguments) {
			tabBundle.putAll(arguments);
		}
		return (P2PBaseActivity) Fragment.instantiate(getActivity(), fragmentClassName, tabBundle);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Defaults to false when the activity has no intent.
		isBottomNavItem = false;
		if(getActivity().getIntent()!=null) {
			isBottomNavItem = getActivity().getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM",false);
		}

		// Default layout: the contact list on the pay tab, the payment history on the activities
		// tab, and the pay tab selected.
		String currentTabTag = Utils.getResourceString(R.string.p2p_pay_tab_tag);
		Class<?> currentTabClass = P2PContactListFragment.class;
		Class<?> inactiveTabClass = P2PPaymentHistoryFragment.class;

		bundlesByTag = new HashMap<String, Bundle>();
		// Both stacks are created before the restore, so the loop below reads saved arrays for
		// exactly these two tab tags.
		backStacksByTag = new HashMap<String, Stack<String>>(2);
		backStacksByTag.put(Utils.getResourceString(R.string.p2p_pay_tab_tag), new Stack<String>());
		backStacksByTag.put(Utils.getResourceString(R.string.p2p_activities_tab_tag), new Stack<String>());

		dataLoader = new DataLoader(getActivity(), getLoaderManager());
		dataLoader.restoreState(savedInstanceState);
		if (savedInstanceState != null) {
			currentTabTag = savedInstanceState.getString("p2p_key_current_tab_tag");
			for (Map.Entry<String, Stack<String>> entry : backStacksByTag.entrySet()) {
				Stack<String> stack = entry.getValue();
				String[] stackItems = savedInstanceState.getStringArray(entry.getKey());
				if (stackItems != null) {
					stack.addAll(Arrays.asList(stackItems));
				}
			}
			// Read before setupTabs, so TabChangeListener sees the restored access state.
			this.accessState = P2PAccessStateEnum.valueOf(savedInstanceState.getString("p2p_key_access_state"));
			String[] bundleTags = savedInstanceState.getStringArray("p2p_key_bundle_map");
			for (String bundleTag : bundleTags) {
				Bundle bundle = savedInstanceState.getBundle(bundleTag);
				if (bundle != null) {
					bundlesByTag.put(bundleTag, bundle);
				}
			}

			String currentTabClassName = null;
			try {
				currentTabClassName = savedInstanceState.getString("p2p_key_current_tab_class");
				if (currentTabClassName != null) {
					// The saved current-tab class replaces the default class of whichever tab was
					// showing.
					if (Utils.getResourceString(R.string.p2p_pay_tab_tag).equals(currentTabTag)) {
						currentTabClass = Class.forName(currentTabClassName);
					} else {
						inactiveTabClass = Class.forName(currentTabClassName);
					}
				}
			} catch (ClassNotFoundException e) {
				Utils.logMessage("P2PFragment", "Bad class name in bundle for tab: " + currentTabClassName);
			}
			// Restores the flag only. The loading indicator itself is not shown again here.
			this.waiting = savedInstanceState.getBoolean("p2p_key_is_waiting");
		}
		setupTabs(currentTabTag, currentTabClass, inactiveTabClass);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured here because onActivityCreated and the key and back handlers use it.
		childFragmentManager = getChildFragmentManager();
		final LayoutInflater contextInflater = createInflater(inflater);
		// The layout is inflated with no parent, and rootView keeps it for the tab host and tab
		// widget lookups.
		rootView = contextInflater.inflate(R.layout.p2p_layout, null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (phoneStateListener != null) {
			phoneStateListener.stopListening();
			phoneStateListener = null;
		}
	}

	@Override
	public void onDestroyView() {
		// Clearing tabHost makes getCurrentTabFragment return null and lets the next initTabHost
		// skip the old host.
		super.onDestroyView();
		tabHost = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Code 5 matches the request made in dialPhoneNumber. The in-flight flag is cleared before
		// anything else so later dials can ask again.
		if(requestCode == 5) {
			PermissionUtils.setRequestingPermission(false);
			// When the permission is granted, the number saved in dialNumber is dialed. Otherwise
			// the user is offered the settings dialog.
			if (PermissionUtils.allGranted(grantResults)) {
				startCallStateListener();
			} else {
				PermissionUtils.showSettingsDialog(this.getActivity(),
						R.string.phonecall_permission_explanation_title,
						R.string.error_phonecall_permission_denied);
			}
		}

	}

	/**
	 * Any call listener is stopped and dropped on every resume, including the return from a call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (phoneStateListener != null) {
			phoneStateListener.stopListening();
			phoneStateListener = null;
		}
	}

	/**
	 * Dials before registering the listener. A null dialNumber falls back to the configured
	 * support number.
	 */
	public final void startCallStateListener() {
		Utils.callPhone(dialNumber != null ? dialNumber : ConfigLoader.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber());

		phoneStateListener = new PhoneCallListener();
		TelephonyManager mTM = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
		mTM.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void onResultsReceived(int[] requestStatus) {
		stopWaiting();
	}

	/**
	 * Needs a live tabHost and a current tab fragment, because both are read without null checks.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Add current tab class name.
		String currentTabTag = tabHost.getCurrentTabTag();
		outState.putString("p2p_key_current_tab_tag", currentTabTag);
		outState.putString("p2p_key_access_state", this.accessState.name());
		P2PBaseActivity currentTab = (P2PBaseActivity) childFragmentManager.findFragmentByTag(currentTabTag);
		outState.putString("p2p_key_current_tab_class", currentTab.getClass().getName());

		// Add current back stack map.
		for (Map.Entry<String, Stack<String>> entry : backStacksByTag.entrySet()) {
			Stack<String> stack = entry.getValue();
			// toArray keeps bottom-to-top order, and the Arrays.asList restore adds them back in
			// the same order. Each stack is stored under its tab tag as the key.
			String[] stackItems = new String[stack.size()];
			stack.toArray(stackItems);
			outState.putStringArray(entry.getKey(), stackItems);
		}
		Set<String> bundleTags = bundlesByTag.keySet();
		String[] bundleTagArray = new String[bundleTags.size()];
		bundleTags.toArray(bundleTagArray);
		// The list of bundle keys tells onActivityCreated which class-name keys to read the
		// bundles from.
		outState.putStringArray("p2p_key_bundle_map", bundleTagArray);
		for (Map.Entry<String, Bundle> entry : bundlesByTag.entrySet()) {
			outState.putBundle(entry.getKey(), entry.getValue());
		}

		if (dataLoader != null) {
			dataLoader.saveState(outState);
		}
		outState.putBoolean("p2p_key_is_waiting", waiting);
	}

	public void showTabWidget() {
		TabWidget tabWidget = (TabWidget) rootView.findViewById(android.R.id.tabs);
		tabWidget.setVisibility(View.VISIBLE);
	}

	public final void startWaiting() {
		if ((!waiting) && (P2PErrorDialogTypeEnum.NONE == errorDialogType)) {
			Utils.logMessage("P2PFragment", "startWaiting");
			waiting = true;
			showLoading();
		}
	}

	public final void stopWaiting() {
		if (waiting) {
			Utils.logMessage("P2PFragment", "stopWaiting");
			waiting = false;
			hideLoading();
		}
	}

	/**
	 * Unlike showActivitiesTab, this neither calls onBack nor clears the error type. The tab
	 * change still clears the payments cache through TabChangeListener.
	 */
	public void selectActivitiesTab() {
		tabHost.setCurrentTabByTag(Utils.getResourceString(R.string.p2p_activities_tab_tag));
	}
}
