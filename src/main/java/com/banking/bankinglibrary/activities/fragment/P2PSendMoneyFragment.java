/*
 * Runs a send-money form that collects an amount, a source account, a delivery speed and an
 * optional message for one contact, fetches fees for each speed, confirms and then submits the
 * payment. onActivityCreated calls loadData, which binds views in initViews, fills the form in
 * loadFragmentData from the arguments, the activity's saved fragment state or the saved instance
 * bundle, and then wires listeners in setupListeners. Fee requests go to the activity as operation
 * 1038, once per speed. Payments go as 1037, or as 1053 and 1054 after an OOB notification, and
 * their outcomes come back through onP2PEvent for success and onPaymentResult for errors. Form
 * state is kept in public fields that saveState writes and restoreState reads, so pausing or
 * visiting the shared secret screen and returning rebuilds the same form.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.analytics.AnalyticsTracker;
import app.branding.theme.ThemeColors;
import app.session.SessionState;
import app.ui2.P2PBaseActivity;
import adapters.P2PAccountAdapter;
import adapters.P2PTransferSpeedAdapter;
import helpers.ContactEntryMapper;
import helpers.ContactListBuilder;
import text.TextHelper;
import fonts.FontLoader;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.IFSButton;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.components.MultiLineEditText;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PCurrencyCodeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMoney;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentFeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentStatusEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PTransferSpeed;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PTransferSpeedEnum;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;
import com.banking.bankinglibrary.p2p.P2PServiceErrorCodeEnum;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.ColorUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.ScrollVisibilityHelper;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Form state sits in public fields that the listener objects and the service callbacks read and
 * change directly; findView, context, rootView, createInflater and selectTab are not declared here
 * and so come from P2PBaseActivity.
 */
public class P2PSendMoneyFragment extends P2PBaseActivity
{
	/**
	 * saveState and restoreState both use this key for sharedSecretPending, so changing it on one
	 * side only would lose the flag across a pause or the shared secret screen.
	 */
	public static final String NO_KEY = null;

	public LinearLayout amountRow;
	public LinearLayout fromRow;
	public LinearLayout deliverRow;
	public LinearLayout messageRow;
	public MoneyControl amountControl;
	public LinearLayout contactRow;
	public LinearLayout rightContainer;
	public TextView minimumAmountMsg;
	public TextView secondFactorTokenView;
	public IFSButton sendButton;

	public MultiLineEditText messageBox;
	
	/**
	 * Set in onActivityCreated and again in loadFragmentData; every fee, payment and navigation
	 * request goes through it, so the methods that use it must not run before it is set.
	 */
	public P2PActivity activity;

	public P2PFIDataContainer fiDataContainer;
	/**
	 * Read from the session in loadFragmentData; getEligibleAccounts filters its list for both the
	 * default account choice and the From dialog.
	 */
	public P2PAccountsDataContainer accountsContainer;
	/**
	 * The account payments are drawn from; setSelectedAccount writes it and updates the From row,
	 * and a null value blocks hasPaymentData and isFormValid.
	 */
	public P2PAccountDataContainer	selectedAccount;
	
	public P2PContactEntry		contactEntry; // the selected contact entry

	/**
	 * Kept in step with the message box by the message watcher and sent unchanged in every fee and
	 * payment bundle.
	 */
	public String				message;
	/**
	 * Taken from the FI data container; amounts below it fail meetsMinimumAmount and get the
	 * flagged minimum message.
	 */
	public BigDecimal			minTransferAmount;
	/**
	 * Amounts strictly above this value for an email contact need a second factor token; it falls
	 * back to Double.MAX_VALUE when the FI data has no threshold.
	 */
	public BigDecimal 			sharedSecretThreshold;
	/**
	 * Becomes true at the first parsed amount above zero and is only reset by loadFragmentData or
	 * restoreState; while false the amount watcher neither colors the message nor updates
	 * selectedAmount, so an empty or 0 field shows no error.
	 */
	public boolean				amountEntered;
	/**
	 * Characters left in the message, equal to maxMessageLength minus the current length; shown in
	 * the character count view.
	 */
	public int					remainingCharacters;
	/**
	 * 20 for phone contacts and 250 for all others, set in loadFragmentData; setupListeners also
	 * uses it as the message box length filter.
	 */
	public int					maxMessageLength;

	/**
	 * True while the confirm dialog is up; saved and restored so loadFragmentData can show the
	 * dialog again after the view is rebuilt.
	 */
	public boolean     		dialogShowing;

	/**
	 * Chooses what openSelectionDialog lists: eligible accounts or delivery speeds with their
	 * fees.
	 */
	public static enum SendMoneyDialogType {
		FROM_ACCOUNT,
		DELIVER_SPEED;

		/**
		 * Builds a new array on each call holding both constants in declaration order.
		 */
		public static SendMoneyDialogType[] getTypes() {

			return new SendMoneyDialogType[] {
					FROM_ACCOUNT,
	                DELIVER_SPEED
			};
		}
	 }

	public Typeface			valueTypeface;
	public Typeface			boldTypeface;
	public Typeface			labelTypeface;

	/**
	 * Rebuilt by loadTransferSpeeds each time the speed dialog opens or the account changes; the
	 * speed dialog's adapter shows this list, so a clicked position indexes it directly.
	 */
	public List<P2PTransferSpeed> transferSpeeds;

	/**
	 * The chosen delivery speed; loadFragmentData defaults it, and it picks which fee getFeeText
	 * returns for the delivery row and confirm dialog.
	 */
	public P2PTransferSpeedEnum transferSpeed;

	/**
	 * Amount used in fee and payment bundles; loadFragmentData makes sure it is a non-null USD
	 * amount before any listener can write to it.
	 */
	public P2PMoney selectedAmount;
	/**
	 * The amount string at the time fees were last requested; closeAmountEditor and
	 * refreshFeesIfNeeded compare against it so fees are fetched again only when the amount string
	 * changes.
	 */
	public String				previousAmount;

	/**
	 * Fees last accepted by onFeeReceived; refreshFees clears both before asking again, so
	 * getFeeText returns an empty string while requests are outstanding.
	 */
	public P2PMoney nextDayFee;

	public P2PMoney standardFee;
	/**
	 * True when the amount is above the threshold for an email contact; drives opening the shared
	 * secret screen and marks the confirmation bundle.
	 */
	public boolean				sharedSecretPending;
	/**
	 * Read back by restoreState and sent with every fee and payment request; when it is empty,
	 * isFormValid sends the user to the shared secret screen above the threshold.
	 */
	public String				secondFactorToken;

	/**
	 * Holds an OOB error received while this screen may not be active; onResume shows it once and
	 * clears it.
	 */
	public Bundle oobErrorBundle;

	/**
	 * Kept only so onDestroyView can dismiss a confirm dialog that is still open.
	 */
	private Dialog confirmDialog;

	/**
	 * Pulls the transaction id, payment id and state handle from the notification intent and hands
	 * them to makePaymentCallAfterOOB, whose return value says whether a request was sent.
	 */
	@Override
	public boolean handleOobNotification(P2POOBNotificationEnum notification,Intent intent)
	{

		String trnxid = intent.getStringExtra("trnxid_key");
		String oresourceId = intent.getStringExtra("oob_payment_id_key");

		String oadditionalInfo = intent.getStringExtra("state_handle_key");
		return makePaymentCallAfterOOB(notification, oresourceId, trnxid, oadditionalInfo);
	}

	

	/**
	 * Copies the error type into a new bundle under the key P2PErrorFragment reads; navigation
	 * waits until onResume, and true reports the error as handled.
	 */
	@Override
	public boolean handleOobError(P2POOBErrorNotificationEnum notification,Intent data)
	{
		// store bundle here.
		oobErrorBundle = new Bundle();
		oobErrorBundle.putSerializable("p2p_error_type_key" , data.getSerializableExtra("oob_error_type_key"));
		
		return true;
	}

	/**
	 * Error path for the requests this screen sends; the success path for the same operation ids
	 * is onP2PEvent, and each branch removes the finished item from the activity first.
	 */
	@Override
	public void onPaymentResult(int operationId, Bundle result,int serviceResult)
	{
		super.onPaymentResult(operationId, result,serviceResult);
		ErrorDataContainer errorContainer  = SessionState.getInstance().getErrorContainer(operationId);
		// 1037 is the payment request from makePayment. A missing error container, or the
		// SYSTEM_ERROR type paired with that specific code, goes to the pending screen; any other
		// error is shown in place.
		if(1037 == operationId)
		{
			activity.removeItem(operationId);
			if(errorContainer != null)
			{
				if(errorContainer.getErrorType().equalsIgnoreCase("SYSTEM_ERROR") && errorContainer.getErrorCode().equalsIgnoreCase("p2p-COM008"))
				{
					navigateToPendingAfterTimeout();
				}
				else
				{
					activity.showError(errorContainer);
				}
			}else
			{
				navigateToPendingAfterTimeout();
			}

		}
		else if(1053 == operationId) {
			// 1053 is the continue-payment request sent after an OOB notification; the data
			// manager is paused before moving to the error screen with a service-error type.
			activity.removeItem(operationId);
			activity.pauseDataManager();
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_CONTINUE);
			//navigate to error fragment
			Bundle data = new Bundle();
			data.putSerializable("p2p_error_type_key" , P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR);
		
			activity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_pay_tab_tag), P2PErrorFragment.class, data, false);
		} else if(1054 == operationId) {
			// 1054 is the fail-payment request sent after an OOB notification, handled like 1053
			// apart from the analytics page title.
			activity.removeItem(operationId);
			activity.pauseDataManager();
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_FAIL);
			//navigate to error fragment
			Bundle data = new Bundle();
			data.putSerializable("p2p_error_type_key" , P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR);
		
			activity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_pay_tab_tag), P2PErrorFragment.class, data, false);
		}

		else if(1038 == operationId)
		{
			// 1038 is the per-speed fee request from requestFees; an unsupported-fee-type error is
			// shown only for the standard speed request and is otherwise dropped, and every other
			// error is shown.
			activity.removeItem(operationId);
			if(errorContainer != null)
			{
				Utils.logMessage("Calculate Fee Error", "Code = " + errorContainer.getErrorCode());
				P2PServiceErrorCodeEnum p2pErrorEnum =  P2PServiceErrorCodeEnum.fromErrorCode(errorContainer.getErrorCode());
				if(P2PServiceErrorCodeEnum.UNSUPPORTED_FEE_TYPE == p2pErrorEnum)
				{
					// The original request bundle comes back inside the result, which is how this
					// branch learns which speed the failed fee request was for.
					Bundle paymentBundle = result.getBundle("p2p_key_request_bundle");
					if(paymentBundle != null)
					{
						P2PTransferSpeedEnum transferSpeedEnum  = (P2PTransferSpeedEnum)paymentBundle.getSerializable("p2p_key_payment_transferspeed");
						if(P2PTransferSpeedEnum.STANDARD == transferSpeedEnum)
						{
							activity.showError(errorContainer);
						}
					}
				}else
				{
					activity.showError(errorContainer);
				}

			}else
			{
				activity.showError(errorContainer);
			}
		}
	}

	@Override
	public void onP2PEvent(int operationId, Bundle data, boolean more)
	{
		super.onP2PEvent(operationId, data, more);
		// Success for a fee request: onFeeReceived reads the fee container from the session and
		// refreshes the delivery row.
		if(1038 == operationId)
		{
			activity.removeItem(operationId);
			onFeeReceived();
		}else
		if(1037 == operationId)
		{
			// Success for a payment, direct or continued after OOB: onPaymentReceived reads the
			// payment and moves to the confirmation, pending or OOB flow.
			activity.removeItem(operationId);
			onPaymentReceived();
		}else if(1053 == operationId)
		{
			activity.removeItem(operationId);
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_PAYMENT_CONTINUED_SUCCEEDED);
			onPaymentReceived();
		} else if(1054 == operationId)
		{
			// A successful fail-payment call still ends on the error screen, here with
			// OOB_ERROR_NONE as the type instead of the service-error type used in
			// onPaymentResult.
			activity.removeItem(operationId);
			activity.pauseDataManager();
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_PAYMENT_FAILED);
			//navigate to error fragment
			Bundle errorData = new Bundle();
			errorData.putSerializable("p2p_error_type_key" , P2POOBErrorNotificationEnum.OOB_ERROR_NONE);
		
			activity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_pay_tab_tag), P2PErrorFragment.class, errorData, false);
			
			
		}
	}

	
	/**
	 * Returns the cached fee for a speed as plain text, or an empty string when that fee is not
	 * cached yet; isFormValid treats empty text as a reason to fetch fees again.
	 */
	public final String getFeeText(P2PTransferSpeedEnum transferSpeedEnum)
	{

		String feeText = "";
		switch(transferSpeedEnum)
		{
		case STANDARD:
		{
			if (null != standardFee)
					feeText =  standardFee.getAmount().toString();
		}
		break;
		case NEXT_DAY:
			
			if(null != nextDayFee)
			{
				// compareTo below 1 means zero or negative, so a next-day fee of -1.00 or 0.00
				// shows as 0, while 2.50 shows as 2.50; the standard fee is not clamped.
				if(nextDayFee.getAmount().compareTo(BigDecimal.ZERO) < 1){
		            feeText = BigDecimal.ZERO.toString();
				}
				else{
		
					feeText = nextDayFee.getAmount().toString();
					
				}
			}
			break;
		}
		return feeText;
	}


	/**
	 * Keeps accounts that pass the active status check and hold a balance above zero, in the
	 * container's order; it reads accountsContainer and needs it to be set.
	 */
	public final List<P2PAccountDataContainer> getEligibleAccounts(){

		List<P2PAccountDataContainer> allAccounts = accountsContainer.getAccounts();
		List<P2PAccountDataContainer> eligibleAccounts = new ArrayList<P2PAccountDataContainer>();	    	
		for(P2PAccountDataContainer acct : allAccounts){
			// && stops at the status check, so dollarCheck runs only on accounts that pass it.
			if (acct.meetsActiveStatusRequirements() && dollarCheck(acct)){
				eligibleAccounts.add(acct);
			}
		}

		return eligibleAccounts;

	}
	
	    /**
	     * Selects the default eligible account, or else the first eligible
	     * account, and shows it.
	     */
	    private void loadDefaultAccount(){

	    	// Relies on loadFragmentData having set selectedAccount to null, so the first eligible
	    	// account is remembered and a later default account replaces it; for the list A then B
	    	// where only B is default, A is picked first and then B is returned.
	    	List<P2PAccountDataContainer> accts = getEligibleAccounts();
	    	
	    	for (P2PAccountDataContainer acct: accts){
	    		if (acct.isDefault()){
					this.selectedAccount = acct;
					setSelectedAccount(selectedAccount);
	    			return;
	    		}
	    		// Without a default account the first eligible one is kept; with no eligible
	    		// accounts selectedAccount stays null and setSelectedAccount ignores it.
	    		if (selectedAccount == null){
	    			selectedAccount = acct;
	    		}
	    	
	    	}
			setSelectedAccount(selectedAccount);

	   
	}

	/**
	 * Strictly positive: a balance of 0.00 fails and 0.01 passes.
	 */
	public final boolean dollarCheck (P2PAccountDataContainer acct ){
		BigDecimal accountAmt = acct.getAvailableBalance().getAmount();
		BigDecimal zeroAmount = BigDecimal.ZERO;
		boolean meetsBalanceRqmts = (accountAmt.compareTo(zeroAmount) > 0);
		return meetsBalanceRqmts;
	}

	private void setupTypefaces(){
		// set fonts for the labels and values of this screen
		valueTypeface = FontLoader.getTypeface(context, 13 );
		// The three typefaces are also used by the selection and confirm dialogs built later, so
		// this must run before those dialogs open.
		boldTypeface = FontLoader.getTypeface(context, 11);
		labelTypeface = FontLoader.getTypeface(context, 9);

		TextView fromLabel = (TextView) findView (R.id.p2p_from_label);
		TextView deliverLabel = (TextView) findView (R.id.p2p_deliver_label);
		TextView messageLabel = (TextView) findView(R.id.p2p_message_label);
		TextView contactName = (TextView)findView(R.id.contact_name);
		TextView contactToken = (TextView)findView(R.id.contact_token);
		TextView amountLabel = (TextView) findView (R.id.p2p_amount_label);
		TextView minAmount = (TextView) findView(R.id.p2p_sendMoney_minimum_amount_msg);
		TextView currency = (TextView) findView (R.id.p2p_dollar_symbol);

		contactName.setTypeface(boldTypeface);
		contactToken.setTypeface(valueTypeface);
		fromLabel.setTypeface(labelTypeface);
		deliverLabel.setTypeface(labelTypeface);
		messageLabel.setTypeface(labelTypeface);
		amountLabel.setTypeface(valueTypeface);
		minAmount.setTypeface(valueTypeface);
		currency.setTypeface(labelTypeface);

		TextView fromTopLine = (TextView)findView(R.id.p2p_from_top_line);
		TextView fromBottomLine = (TextView)findView(R.id.p2p_from_bottom_line);
		fromTopLine.setTypeface(valueTypeface);
		fromBottomLine.setTypeface(boldTypeface);

		TextView delverTopLine = (TextView)findView(R.id.p2p_deliver_top_line);
		TextView deliverBottomLine = (TextView)findView(R.id.p2p_deliver_bottom_line);
		delverTopLine.setTypeface(valueTypeface);
		deliverBottomLine.setTypeface(boldTypeface);
	}
	
	
	/**
	 * Opens the account picker; its item listener takes over updating the form.
	 */
	private OnClickListener getFromRowClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				 AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_FROM_FIELD_UPDATED);
				 openSelectionDialog(SendMoneyDialogType.FROM_ACCOUNT);
			}
		};
	}

	
	/**
	 * Opens the delivery speed picker, which rebuilds transferSpeeds from the selected account
	 * before listing them.
	 */
	public final OnClickListener getDeliverRowClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				openSelectionDialog(SendMoneyDialogType.DELIVER_SPEED);
			}
		};
	}

	/**
	 * Focuses the amount control and raises the soft keyboard before openAmountEditor hides the
	 * other rows.
	 */
	private OnClickListener getAmountRowClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_AMOUNT_FIELD_UPDATED);
				amountControl.requestFocus();
				InputMethodManager iManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				iManager.showSoftInput(amountControl, 0);
				openAmountEditor();
			}
		};
	}

	 /*
	 *  second factor token handler -- opens the shared secret screen
	 */
	
	public final OnClickListener getSecondFactorTokenClickListener() {
		// Lets the user reopen the shared secret screen from the shown token, hiding the keyboard
		// first; setupListeners attaches it only when a token exists.
		return new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager iManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				iManager.hideSoftInputFromWindow(amountControl.getWindowToken(), 0);
				openSharedSecretScreen();				
				
			}

		};
	}

	/*
	 *  Send Money button handler
	 */
	public final OnClickListener getSendButtonClickListener() {
		// The confirm dialog opens only after every check in isFormValid passes; a failing check
		// opens the matching editor instead.
		return new OnClickListener() {
			public void onClick(View v) {
				if (isFormValid())
				{
					AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_INITIATED);
					showConfirmDialog();
				}
			}
		};
	}

	/**
	 * Closes a selection dialog without changing the form.
	 */
	public final OnClickListener getDismissClickListener(final Dialog dialog) {
		return new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Clears dialogShowing so a rebuilt view does not show the dialog again.
	 */
	public final OnClickListener getConfirmCancelClickListener(final Dialog dialog) {
		return new OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_CONFIRM_SCREEN_CANCEL);
				dialog.dismiss();
				dialogShowing = false;
			}
		};
	}

	

	/**
	 * The payment request is queued before the dialog closes; dialogShowing is cleared so
	 * loadFragmentData does not reopen it.
	 */
	public final OnClickListener getConfirmClickListener(final Dialog dialog) {
		return new OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_CONFIRM_SCREEN_ENTRY);
				confirmPayment();
				dialog.dismiss();
				dialogShowing = false;
			}
		};
	}

	public final OnItemClickListener getAccountItemClickListener(final Dialog dialog) {
		return new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {

				// Each account row carries its account as the view tag; the change test compares
				// references, not ids.
				P2PAccountDataContainer account = (P2PAccountDataContainer) view.getTag();
				// detect account change
				boolean accountChanged = (selectedAccount != account);
				// Updates the From row and selectedAccount before the amount is revalidated, so
				// the balance check uses the new account.
				setSelectedAccount(account);
				
				if (accountChanged) { 

					// Writing the formatted text back runs the amount watcher again, which updates
					// the balance message against the new account.
					String inputAmount = amountControl.getAmountString();
					amountControl.setText(AmountFormatter.formatCurrency(inputAmount));
					isFormValid(); // calls previous amount logic which is
					// required both for 0 and non-0
					// amount edits
					refreshFees(); // get fees for new account and amount
				}

				dialog.dismiss();

				// reload delivery speeds for the newly selected account
				loadTransferSpeeds();
				// The delivery speed is reset to the first speed the new account offers, even if
				// the account did not change; an empty list keeps the old speed.
				if (transferSpeeds != null && !transferSpeeds.isEmpty()) {
					transferSpeed = transferSpeeds.get(0).getDeliverySpeed();
				}

				updateDeliveryView();
			}
		};
	}

	public final OnItemClickListener getDeliverySpeedItemClickListener(final Dialog dialog) {
		return new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The position indexes transferSpeeds, the same list the dialog's adapter was
				// built from.
				selectDeliverySpeedAt(position);
				dialog.dismiss();
			}
		};
	}

	 

	public final TextWatcher getAmountTextWatcher() {
		return new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			// Runs on every edit of the amount control; the control is only given this watcher
			// after loadFragmentData has created selectedAmount.
			public void afterTextChanged(Editable s) {

				// Removes the currency symbol and grouping commas so BigDecimal can parse it, for
				// example 1,250.00 becomes 1250.00.
				String curtext = amountControl.getText().toString().replace(Utils.getCurrencySymbol(), "").replace(",", "").trim();

				try 
				{
					// Text that does not parse, such as an empty field or a lone decimal point,
					// throws here and leaves every field unchanged.
					BigDecimal amount = new BigDecimal(curtext);

					// Set the amount entered flag as soon as a non-zero value is entered
					if(!amountEntered && amount.compareTo(BigDecimal.ZERO) > 0 ) {
						amountEntered = true;
					}

					// updating min amount message will show the correct balance error message
					if ( amountEntered ) // set only if flag is set 
					{

						// Recolors and rewrites the amount message first, then stores the amount
						// in USD for later fee and payment requests.
						updateAmountMessage(amount);
						selectedAmount.setCurrencyCode(P2PCurrencyCodeEnum.USD);
						selectedAmount.setAmount(amount);

						// If amount > sharedsecret threshold and type is Email token then a second factor token is needed
						if( amount.compareTo(sharedSecretThreshold) <= 0 || contactEntry.getType() != P2PContactTokenTypeEnum.EMAIL_TOKEN ) {
							// With a threshold of 500, an amount of 500 never needs a token, while
							// 500.01 needs one only when the contact is an email token.
							sharedSecretPending = false;
						} else {
							sharedSecretPending = true;
						}
						 
					}
				}
				catch (Exception ex) {
					// don't bother updating anything as this is not a real edit
				}

			}
		};
	}
	
	public final TextWatcher getMessageTextWatcher() {
		return new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				// The length filter from setupListeners caps the text at maxMessageLength, so with
				// 250 allowed and 40 typed this shows 210.
				remainingCharacters = maxMessageLength - s.length();
				TextView charCount = (TextView) findView(R.id.character_count);
				charCount.setText(Integer.toString(remainingCharacters));
				message = s.toString();
			}
		};
	}

	/**
	 * Done closes the message editor; returning false lets the default IME handling run too.
	 */
	public final OnEditorActionListener getMessageEditorActionListener() {
		return new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE)
					closeMessageEditor();
				return false;
			}
		};
	}
	/**
	 * Done closes the amount editor, which may refresh fees or open the shared secret screen;
	 * returning false lets the default IME handling run.
	 */
	public final OnEditorActionListener getAmountEditorActionListener() {
		return new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE)
					closeAmountEditor();
				return false;
			}
		};
	}

	/**
	 * Swaps the form for the message editor and raises the keyboard on the message box.
	 */
	public final OnClickListener getMessageRowClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_MESSAGE_FIELD_UPDATED);
				openMessageEditor();
				messageBox.requestFocus();
				InputMethodManager iManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				iManager.showSoftInput(messageBox, 0);
			}
		};
	}

	/**
	 * Opens the contact details screen in read-only mode.
	 */
	public final OnClickListener getContactRowClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				openContactDetails();
			}
		};
	}

	/**
	 * Must run before loadFragmentData and setupListeners, which both use these views.
	 */
	public final void initViews()
	{
		amountControl = (MoneyControl) findView (R.id.p2p_amount_control);
		amountRow = (LinearLayout) findView (R.id.p2p_amount_row);
		fromRow = (LinearLayout) findView (R.id.p2p_from_row);
		deliverRow = (LinearLayout) findView (R.id.p2p_deliver_row);
		messageRow = (LinearLayout) findView (R.id.p2p_message_row);
		contactRow = (LinearLayout) findView (R.id.contact_row);
		minimumAmountMsg = (TextView)findView(R.id.p2p_sendMoney_minimum_amount_msg);
		secondFactorTokenView = (TextView)findView(R.id.p2p_second_factor_token);
		messageBox = (MultiLineEditText) findView (R.id.tmp_message_box);
		sendButton = (IFSButton) findView (R.id.Btn_SendMoney);
		
		// Only the landscape layout has the right-hand container; in portrait it stays null, which
		// is why the editor methods check it.
		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation)
			rightContainer = (LinearLayout) findView (R.id.sendMoney_container_right);
	}


	/**
	 * Builds one fee request bundle per speed, each with the same account, amount, message,
	 * contact token and second factor token, and sends them all in one call as operation 1038; two
	 * speeds give two-element arrays.
	 */
	public void requestFees(List<P2PTransferSpeedEnum> transferSpeeds)
	{
		int[] i =new int[transferSpeeds.size()];
		Bundle[] b =new Bundle[transferSpeeds.size()];

		for(int count=0;count < transferSpeeds.size();count++)
		{
			P2PTransferSpeedEnum speed = transferSpeeds.get(count);
			Bundle bundle = new Bundle();
			bundle.putString("p2p_key_payment_fromaccountid", selectedAccount.getId());
			bundle.putString("p2p_key_payment_amount", selectedAmount.getAmount().toString());
			bundle.putString("p2p_key_payment_message", message);
			bundle.putSerializable("p2p_key_payment_tokentype", contactEntry.getType());
			bundle.putString("p2p_key_payment_tokenid", contactEntry.getContactTokenId());// transfer/payload
			bundle.putSerializable("p2p_key_payment_transferspeed", speed);
			bundle.putString("p2p_key_payment_secondfactortoken", secondFactorToken);
			i[count]=1038;
			b[count]=bundle;
			Utils.logMessage("debug", "CS DEBUG: Calling get Fee "+speed.transferSpeed);

		}


		// Each response arrives separately through onP2PEvent or onPaymentResult with operation id
		// 1038.
		activity.updateFragmentItems(i, b, true);

	}


	/**
	 * Colors the amount and its message red and returns the message resource that
	 * updateAmountMessage then formats.
	 */
	public final int setAmountBelowMinimumColor()
	{
		amountControl.setTextColor(getResources().getColor(R.color.red_flag_color));
		minimumAmountMsg.setTextColor(getResources().getColor(R.color.red_flag_color));
		return R.string.p2p_sendMoney_minimum_amount_msg_flagged;
	}

	/**
	 * Restores the normal amount colors and returns the plain minimum-amount message resource.
	 */
	public final int setAmountNormalColor()
	{
		amountControl.setTextColor(getResources().getColor(R.color.send_money_moneyControl));
		minimumAmountMsg.setTextColor(getResources().getColor(R.color.send_money_moneyControl));
		return R.string.p2p_sendMoney_minimum_amount_msg;
	}


	/**
	 * Red colors with the available-balance message resource, used when the amount is over the
	 * account balance.
	 */
	public final int setAmountOverBalanceColor()
	{
		amountControl.setTextColor(getResources().getColor(R.color.red_flag_color));
		minimumAmountMsg.setTextColor(getResources().getColor(R.color.red_flag_color));
		return R.string.p2p_sendMoney_avail_bal_msg_flagged;
	}

	/**
	 * Checks in a fixed order and stops at the first failure, acting on it: an amount editor, the
	 * From picker, the speed picker, the shared secret screen, or a new fee request.
	 */
	public final boolean isFormValid() {

		// check amount first
		if (!isAmountValid()) {
			// performClick runs the row's own listener, so an invalid amount reopens the amount
			// editor.
			amountRow.performClick();
			return false;
		}
		// else check account
		else if (selectedAccount == null) {
			fromRow.performClick();
			return false;
		} 
		// else verify delivery speed
		else if (transferSpeed == null) {
			deliverRow.performClick();
			return false;
		}
		// else verify second factor token
		else if( selectedAmount.getAmount().compareTo(sharedSecretThreshold) > 0 && contactEntry.getType() == P2PContactTokenTypeEnum.EMAIL_TOKEN 
												&& TextUtils.isEmpty(secondFactorToken)) {
			
			// Above the threshold an email contact needs a second factor token; the screen opens
			// and the flag is set so later edits know a token is owed.
			openSharedSecretScreen();
			sharedSecretPending = true;
			return false;
		} else if (TextUtils.isEmpty(getFeeText(transferSpeed))){
			refreshFees();
			return false;
		}

		return true;
	}

	/**
	 * Reads the control's text rather than selectedAmount, so it also covers amounts the watcher
	 * ignored before amountEntered was set.
	 */
	public final boolean isAmountValid() {

		boolean isValid = false;

		BigDecimal amount = new BigDecimal(0);
		String curtext = amountControl.getText().toString().replace(Utils.getCurrencySymbol(), "").replace(",", "").trim();

		try 
		{
			// Any text that will not parse as a number makes the amount invalid.
			amount = new BigDecimal(curtext);
		}
		catch (Exception ex) 
		{
			return isValid;
		}

		isValid = meetsMinimumAmount(amount) && isWithinBalance(amount); // short circuit to skip second comparison
											// if not needed

		return isValid;
	}

	/*
	 * Validates transfer amount is not more than available balance
	 */
	public final boolean isWithinBalance(BigDecimal amount) {
		// With no account the balance check passes; with a balance of 100.00, an amount of 100.00
		// passes and 100.01 fails.
		return (selectedAccount == null || amount.compareTo(selectedAccount.getAvailableBalance()
				.getAmount()) <= 0);
	}

	/*
	 * Validates transfer amount meets minimum transfer amount
	 */
	public final boolean meetsMinimumAmount(BigDecimal amount) {
		// Inclusive: with a minimum of 5.00, an amount of 5.00 passes.
		return (amount.compareTo(minTransferAmount) >= 0);
	}

	/**
	 * Used as a guard before fees are fetched or a payment is made: the amount must be above zero
	 * and an account chosen.
	 */
	public final boolean hasPaymentData() {

		if (selectedAmount == null)
			return false;

		// compareTo below 1 rejects both zero and negative amounts.
		if (selectedAmount.getAmount().compareTo(BigDecimal.ZERO) < 1)
			return false;

		return selectedAccount != null;
	}

	/**
	 * Does nothing while no speed is chosen; the top line is set only for STANDARD and NEXT_DAY,
	 * and the bottom line always shows the fee for the chosen speed.
	 */
	public final void updateDeliveryView() {

		if(transferSpeed == null)
			return;
		
		TextView deliverTopLine = (TextView)findView(R.id.p2p_deliver_top_line);
		TextView deliverBottomLine = (TextView)findView(R.id.p2p_deliver_bottom_line);
		Utils.logMessage("debug", "CS DEBUG: ON FROM LIST b "+transferSpeed);
		if (transferSpeed == P2PTransferSpeedEnum.STANDARD){
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_DELIVER_FIELD_UPDATED_STANDARD);
			deliverTopLine.setText(transferSpeed.transferSpeed);
		} else if (transferSpeed == P2PTransferSpeedEnum.NEXT_DAY) {
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_DELIVER_FIELD_UPDATED_EXPEDITED);
			deliverTopLine.setText(transferSpeed.transferSpeed);
		}

	
		// While the fee is not yet cached, getFeeText returns empty text, which is what gets
		// formatted here.
		deliverBottomLine.setText(formatFee(getFeeText(transferSpeed)));
	}

	/**
	 * Formats fee text as currency with AmountFormatter in both branches.
	 */
	public final String formatFee(String fee){
		if (BigDecimal.ZERO.toString().equals(fee))
			return AmountFormatter.formatCurrency(fee);
		else
			return AmountFormatter.formatCurrency(fee);
	}

	/**
	 * Undoes openAmountEditor step by step, then either asks for the shared secret or fetches fees
	 * if the amount string changed.
	 */
	public void closeAmountEditor() {

		// Landscape brings back the right container and send button and centers the amount;
		// portrait hides the label and greyout shown during editing.
		if (Utils.isLandscape()) {
			if (rightContainer != null)
				rightContainer.setVisibility(View.VISIBLE);

			sendButton.setVisibility(View.VISIBLE);
			RelativeLayout container = (RelativeLayout) findView(R.id.p2p_money_layout);
			container.setGravity(Gravity.CENTER);
			minimumAmountMsg.setGravity(Gravity.CENTER);

		} else {
			findView(R.id.p2p_amount_label).setVisibility(View.GONE);
			View greyout = findView(R.id.p2p_send_money_greyout);
			if (greyout != null)
				greyout.setVisibility(View.GONE);
		}

		sendButton.setEnabled(true);
		amountRow.setEnabled(true);
		fromRow.setEnabled(true);
		deliverRow.setEnabled(true);
		messageRow.setEnabled(true);
		contactRow.setVisibility(View.VISIBLE);

		minimumAmountMsg.setVisibility(View.GONE);
		secondFactorTokenView.setVisibility(View.GONE);
		// refresh fee if necessary
		activity.resetFragment();
		
		// A token still owed takes priority; otherwise fees are fetched only when the amount
		// string differs from previousAmount, so 10 after 10.00 counts as a change.
		if(sharedSecretPending && TextUtils.isEmpty(secondFactorToken)) {
			openSharedSecretScreen();
		} else if (previousAmount == null
				|| !previousAmount.equalsIgnoreCase(selectedAmount.getAmount().toString())) {
			refreshFees();
			previousAmount = selectedAmount.getAmount().toString();
		}
		
		// Hide the soft keyboard
		InputMethodManager iManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard last, after any navigation the steps above started.
		iManager.hideSoftInputFromWindow(amountControl.getWindowToken(), 0);
	}

	/**
	 * Builds a non-cancelable dialog, so it only closes through its cancel and confirm buttons,
	 * both of which clear dialogShowing.
	 */
	public void showConfirmDialog() {

		
		int style =  R.style.p2p_sendMoney_confirm_popup ;

		int resourceId = R.layout.p2p_send_money_confirm_dialog;

		Dialog dialog = new Dialog(getActivity(), style);
		// Stored so onDestroyView can dismiss it when the view goes away.
		confirmDialog = dialog;
		dialog.setCancelable(false);
		String title = Utils.getResourceString(R.string.p2p_send_money_confirm_title);
		dialog.setTitle(title);
		dialog.setContentView(resourceId);

		String fee = getFeeText(transferSpeed);

		String amtEntered = amountControl.getAmountString();
		// With a non-empty amount string the amount line shows that amount parsed as a float, for
		// example 25.5 for 25.50; only when the string is empty is the fee text parsed instead.
		String totalString = String.valueOf(TextHelper.isNotEmpty(amtEntered)?Float.parseFloat(amtEntered):Float.valueOf(fee) + 0.0);

		TextView amountTextView = (TextView) dialog.findViewById(R.id.p2p_confirm_amount);
		amountTextView.setText(AmountFormatter.formatCurrency(totalString));
		amountTextView.setTypeface(valueTypeface);

		TextView feeTextView = (TextView) dialog.findViewById(R.id.p2p_confirm_fee);
		feeTextView.setText(formatFee(fee));
		feeTextView.setTypeface(valueTypeface);

		TextView textView = (TextView) dialog.findViewById(R.id.p2p_confirm_popup_cancel_btn);
		textView.setTypeface(valueTypeface);
		textView.setOnClickListener(getConfirmCancelClickListener(dialog));

		textView = (TextView) dialog.findViewById(R.id.p2p_confirm_popup_confirm_btn);
		textView.setTypeface(valueTypeface);
		textView.setOnClickListener(getConfirmClickListener(dialog));

		TextView amountLabel = (TextView) dialog.findViewById(R.id.p2p_confirm_amount_label);
		amountLabel.setTypeface(valueTypeface);
		TextView feeLabel =  (TextView) dialog.findViewById(R.id.p2p_confirm_fee_label);
		feeLabel.setTypeface(valueTypeface);

		dialog.show();

		// Set after show so saveState records the dialog as open and loadFragmentData reopens it
		// after a rebuild.
		dialogShowing = true;

	}

	/**
	 * Puts the screen into amount-editing mode; closeAmountEditor reverses each step, and
	 * isAmountEditorOpen detects this mode by the hidden contact row.
	 */
	public void openAmountEditor() {

		
		if (Utils.isLandscape()) {

			if (rightContainer != null)
				rightContainer.setVisibility(View.GONE);

			sendButton.setVisibility(View.GONE);

			RelativeLayout container = (RelativeLayout) findView(R.id.p2p_money_layout);
			container.setGravity(Gravity.LEFT);
			minimumAmountMsg.setGravity(Gravity.LEFT);
			secondFactorTokenView.setGravity(Gravity.LEFT);			

		} else {
			findView(R.id.p2p_amount_label).setVisibility(View.VISIBLE);
			View greyout = findView(R.id.p2p_send_money_greyout);
			if (greyout != null)
				greyout.setVisibility(View.VISIBLE);
		}

		// The send button and the other rows are disabled so the user cannot leave the amount
		// half-edited.
		sendButton.setEnabled(false);
		// the amount row stays enabled; the back button handles it
		fromRow.setEnabled(false);
		deliverRow.setEnabled(false);
		messageRow.setEnabled(false);

		// Hiding the contact row is what isAmountEditorOpen and closeEditors use to tell that this
		// editor is open.
		contactRow.setVisibility(View.GONE);
		
		// Shows the entered token instead of the minimum message only when a token is owed and one
		// has already been entered.
		if( sharedSecretPending && !TextUtils.isEmpty(secondFactorToken) ) {
			secondFactorTokenView.setVisibility(View.VISIBLE);
		} else {
			minimumAmountMsg.setVisibility(View.VISIBLE);
		}

		
		activity.refreshFragment();
	}

	/**
	 * Ignores null so callers can pass an unset account without clearing the From row.
	 */
	public final void setSelectedAccount(P2PAccountDataContainer account) {

		if (account == null)
			return;

		TextView fromTopLine = (TextView) findView(R.id.p2p_from_top_line);
		TextView fromBottomLine = (TextView) findView(R.id.p2p_from_bottom_line);

		// The top line gets the account label and the bottom line the formatted available balance.
		fromTopLine.setText(ContactEntryMapper.getAccountLabel(account));
		String amount = Utils.formatCurrency(account.getAvailableBalance().getAmount().toString());
		fromBottomLine.setText(amount);

		// The field is written last, after both labels have been set.
		selectedAccount = account;
	}
	

	/**
	 * Hiding ScrollView01 is the signal isMessageEditorOpen uses to tell that this editor is open.
	 */
	public final void openMessageEditor() {
		LinearLayout layout = (LinearLayout) findView(R.id.tmp_msg_box_layout);
		layout.setVisibility(View.VISIBLE);
		View scrollView = findView(R.id.ScrollView01);
		scrollView.setVisibility(View.GONE);
		activity.refreshFragment();

	}

	/**
	 * Returns to the form and shows the message in the row header, or the placeholder label when
	 * the message is empty.
	 */
	public void closeMessageEditor() {
		LinearLayout hideLayout = (LinearLayout) findView(R.id.tmp_msg_box_layout);
		View showView = findView(R.id.ScrollView01);
		TextView headerText = (TextView) findView(R.id.p2p_message);
		hideLayout.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);
		activity.resetFragment();

		if (message != null && message.length() > 0) {
			findView(R.id.p2p_message_label).setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText(message);
		} else {
			findView(R.id.p2p_message_label).setVisibility(View.VISIBLE);
			headerText.setVisibility(View.GONE);
		}

		InputMethodManager iManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		iManager.hideSoftInputFromWindow(messageBox.getWindowToken(), 0);
	}


	/**
	 * Tab 0 is the one selected each time onActivityCreated runs.
	 */
	public void selectDefaultTab() {

		selectTab(0);
	}

	/**
	 * Builds the result bundle for the confirmation screen, logs the status, then goes on to a
	 * pending screen, the OOB resolution flow or the confirmation screen.
	 */
	public final void navigateAfterPayment(P2PPaymentStatusEnum status, String paymentId,String confirmation) {

		String firstName = contactEntry.getFirstName();
		String lastName = contactEntry.getLastName();

		Class<?> fragmentClass = null;
		fragmentClass = P2PSendMoneyConfirmationFragment.class;

		Bundle data = new Bundle();
		data.putString("P2P_PAYMENT_ID", paymentId);
		data.putString("P2P_TO_LASTNAME", lastName);
		data.putString("P2P_TO_FIRSTNAME", firstName);
		data.putString("P2P_CONFIRMATION", confirmation);
		data.putSerializable("P2P_PAYMENT_STATUS", status);
		// selectedAccount, transferSpeed and selectedAmount must all be set here, as after a
		// confirmed payment.
		data.putString("P2P_FROM_ACCOUNT", selectedAccount.getNickname());
		data.putString("P2P_DELIVERY_SPEED", transferSpeed.transferSpeed);
		data.putString("P2P_SENDMONEY_AMOUNT", selectedAmount.getAmount().toString());
		data.putString("P2P_DISPLAY_ACCOUNT_NUMBER",selectedAccount.getDisplayAccountNumber());
		data.putString("P2P_SENT_TO_TOKEN", contactEntry.getContactTokenInfo());


		switch (status) 
		{
		case ON_HOLD:
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_ON_HOLD);
			break;
		case COMPLETED:
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_COMPLETED);

			break;

		case FAILED:
			 AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_ERROR);
			break;
		default:
			break;
		}
		
		// An on-hold payment goes to the pending screen when Utils.isP2PAvailable is false;
		// otherwise the activity starts the OOB flow, passing the payment id for both id
		// parameters.
		if(status ==  P2PPaymentStatusEnum.ON_HOLD){
			if (!Utils.isP2PAvailable()){
				activity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_pay_tab_tag), P2PPendingFragment.class, data, false);
			}
			else{
			AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_RESOLVE_PAYMENT_INIT);
			activity.startPaymentToContact(contactEntry, selectedAmount, paymentId,paymentId);
			}
		}else{

				// Tells the confirmation screen that this payment needed a second factor token.
				if(sharedSecretPending)
				{
					data.putBoolean("P2P_PAYMENT_IS_SHARED_SECRET", true);
				}
				// navigate to activity pass data
				activity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_pay_tab_tag), fragmentClass, data, false);


		}

	}


	/**
	 * Shows the pending screen after a payment time-out.
	 */
	public final void navigateToPendingAfterTimeout() {
		
		// Builds the same contact, account, speed and amount fields as navigateAfterPayment but
		// without payment id or status, and marks the timeout for the pending screen.
		String firstName = contactEntry.getFirstName();
		String lastName = contactEntry.getLastName();
		Class<?> fragmentClass = P2PPendingFragment.class;	
		
		Bundle data = new Bundle();
		data.putString("P2P_TO_LASTNAME", lastName);
		data.putString("P2P_TO_FIRSTNAME", firstName);
		data.putString("P2P_FROM_ACCOUNT", selectedAccount.getNickname());
		data.putString("P2P_DELIVERY_SPEED", transferSpeed.transferSpeed);
		data.putString("P2P_SENDMONEY_AMOUNT", selectedAmount.getAmount().toString());
		data.putString("P2P_DISPLAY_ACCOUNT_NUMBER",selectedAccount.getDisplayAccountNumber());
		data.putString("P2P_SENT_TO_TOKEN", contactEntry.getContactTokenInfo());
		data.putBoolean("P2P_PAYMENT_TIMEOUT_ERROR", true);
		
		activity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_pay_tab_tag), fragmentClass, data, false);
	}
		
	
	/**
	 * Fills the form from saved state and FI data; initViews must have run, because this method
	 * writes minimumAmountMsg and amountControl.
	 */
	public final void loadFragmentData(Bundle savedInstance){

		
		
		Bundle data = getArguments();
		// Without arguments, the contact entry is read from the state that restoreState uses.
		if (data == null)
			data = ((P2PActivity) getActivity()).getFragmentState() != null ? ((P2PActivity) getActivity()).getFragmentState() : savedInstance;
		// When reached through loadData, at least one of the three sources is non-null, because
		// loadData returns before calling here if all are null.
		contactEntry = (P2PContactEntry) data.getParcelable("p2p_key_send_contact_entry");

		fiDataContainer = getFiDataContainer();
		
		// Without both the contact entry and the FI data, the method returns
		// early and leaves the form fields unset.
		if (fiDataContainer == null || contactEntry == null){ 
			return;
		}
		
		// The activity is set again here because restoreState, called below, reads the fragment
		// state through it.
		activity = (P2PActivity) getActivity();

		minTransferAmount = fiDataContainer.getMinTransferAmount().getAmount();
		
		try{
			sharedSecretThreshold = fiDataContainer.getSharedSecretThresholdAmount().getAmount();
		}catch(NullPointerException nullPointerException)
		{
			// A missing threshold becomes Double.MAX_VALUE, so no amount exceeds it and no second
			// factor token is asked for.
			sharedSecretThreshold = new BigDecimal(Double.MAX_VALUE);
			nullPointerException.printStackTrace();
			Utils.logMessage("P2PSendMoneyFragment", "The Threshold amount is null: "+ nullPointerException.toString());
		}
		catch (Exception e) {
		e.printStackTrace();
		}

		// Shows the minimum amount right away, before any amount is typed.
		String fullText = Utils.getFormattedString(R.string.p2p_sendMoney_minimum_amount_msg, AmountFormatter.formatCurrency(minTransferAmount.toString()));
		minimumAmountMsg.setText(fullText);
		
		// set account containers appropriately
		accountsContainer = (P2PAccountsDataContainer) SessionState.getInstance().getDataContainer(P2PAccountsDataContainer.class.getName());

		// Clears fields so loadDefaultAccount starts from no account; restoreState below may
		// replace them again.
		selectedAccount = null;
		amountEntered = false;
		message = "";
		nextDayFee = null;
		standardFee = null;


		// Picks the default or first eligible account, which the speed default below depends on.
		loadDefaultAccount();
		
		// if no transfer speed is set then select the default speed
		if(transferSpeed == null)
		{
			// if we are resetting the account we need to choose a valid delivery speed
			if(selectedAccount != null && selectedAccount.getTransferSpeedList() != null)
			{
				// Prefers STANDARD when the account offers it, then NEXT_DAY; without an account
				// speed list, or when neither is offered, STANDARD is used.
				List<P2PTransferSpeedEnum> mutableTransferSpeeds = selectedAccount.getTransferSpeedList();
				if(mutableTransferSpeeds.contains(P2PTransferSpeedEnum.STANDARD))
				{
					transferSpeed = P2PTransferSpeedEnum.STANDARD;
				}else if (mutableTransferSpeeds.contains(P2PTransferSpeedEnum.NEXT_DAY))
				{
					transferSpeed = P2PTransferSpeedEnum.NEXT_DAY;
				}
			}
			if(transferSpeed == null)
			{
				transferSpeed = P2PTransferSpeedEnum.STANDARD;
			}
		}

		
		// Saved values replace the defaults above, including the account, contact, speed and fees.
		restoreState(savedInstance);
		
		// A missing amount, value or currency resets it to 0 USD, so the watcher and fee requests
		// always have an object to write to.
		if (selectedAmount == null || selectedAmount.getAmount() == null || selectedAmount.getCurrencyCode() == null){
			selectedAmount = new P2PMoney();
			selectedAmount.setCurrencyCode(P2PCurrencyCodeEnum.USD);
			selectedAmount.setAmount(BigDecimal.ZERO);
		}

		amountControl.setAmount(selectedAmount.getAmount().toPlainString());

		// Shows the colored message only when a non-zero amount was entered before, which stops an
		// error appearing on a fresh form.
		if( amountEntered)
		{
			updateAmountMessage(selectedAmount.getAmount());
		}

		// set max message size for maximum 

		maxMessageLength = (contactEntry.getType() == P2PContactTokenTypeEnum.PHONE_TOKEN) ? 20 : 250;

		// Starts the counter at the full length; the message watcher updates it on the first edit.
		remainingCharacters = maxMessageLength;
		// set from and deliver views to normalize Nick name text wrapping issue
		setSelectedAccount(selectedAccount);
	
		updateDeliveryView();
		
		// if the confirm dialog was being displayed, show it again.
		if(dialogShowing)
			showConfirmDialog();

	}
	
	

	/**
	 * Rebuilds fields from the activity's saved fragment state when there is one, else from the
	 * saved instance bundle, and does nothing when neither exists.
	 */
	public final void restoreState( Bundle savedInstanceState)
	{

		// Restore state
		Bundle state = activity.getFragmentState();

		if (state == null && savedInstanceState == null) { // nothing to
			// restore
			return;
		}

		// Works on a copy of the activity's bundle; the saved instance bundle is read directly.
		if (state != null)
			state = new Bundle(state);
		else
			state = savedInstanceState;

		amountEntered = state.getBoolean("AmountEntered");
		message = state.getString("TextMessage");
		previousAmount = state.getString("PreviousAmount");
		secondFactorToken = state.getString("SecondFactorToken");
		sharedSecretPending = state.getBoolean(NO_KEY);
		nextDayFee = (P2PMoney) state.getSerializable("NextDayFee");
		standardFee = (P2PMoney) state.getSerializable("StandardFee");
		selectedAmount = (P2PMoney) state.getSerializable("SelectedAmount");
		// When the bundle lacks these keys, these fields become null and replace what
		// loadFragmentData chose just before.
		selectedAccount = (P2PAccountDataContainer) state.getSerializable("SelectedAccount");
		contactEntry = (P2PContactEntry) state.getParcelable("p2p_key_send_contact_entry");
		transferSpeed = (P2PTransferSpeedEnum) state.getSerializable("SelectedDelivery");
		dialogShowing = state.getBoolean("IsDialogShowing");

		// Only a non-empty message changes the header here; closeMessageEditor handles the empty
		// case.
		TextView headerText = (TextView) findView(R.id.p2p_message);

		if (message != null && message.length() > 0) {
			findView(R.id.p2p_message_label).setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText(message);
		}
	}


	
	/**
	 * Builds one popup for both dialog types, choosing the list and item listener by type and
	 * sharing the title, cancel button and full-width layout.
	 */
	public final void openSelectionDialog(SendMoneyDialogType dialogType) {

		Dialog dialog = new Dialog(getActivity(), R.style.p2p_sendMoney_popup);
		dialog.setContentView(R.layout.p2p_sendmoney_popup_layout);

		ListView listView = (ListView) dialog.findViewById(R.id.list);
		String title = "";
		TextView textView = (TextView) dialog.findViewById(R.id.title);
		Button button = (Button) dialog.findViewById(R.id.cancel);
		button.setTypeface(valueTypeface);

		// -1 from getCustomColor means no custom color, so the header falls back to light grey and
		// otherwise uses the theme color.
		int color = ThemeColors.getCustomColor() == -1 ? Utils.getColorById(R.color.lightest_grey) : ThemeColors.getThemeColor();


		switch (dialogType) {

		case FROM_ACCOUNT:

			// Lists the same eligible accounts as loadDefaultAccount, so an account with no
			// balance cannot be picked.
			List<P2PAccountDataContainer> listToDisplay = getEligibleAccounts();
			title = getString(R.string.p2p_send_money_from_popup_title);

			P2PAccountAdapter accountAdapter = new P2PAccountAdapter(getActivity(),
					R.id.p2p_acc_num, listToDisplay);
			listView.setAdapter(accountAdapter);

			// This event can be used to set a list of values inside the calling
			// activity
			listView.setOnItemClickListener(getAccountItemClickListener(dialog));
			break;

		case DELIVER_SPEED:

			title = getString(R.string.p2p_send_money_deliver_popup_title);
			// Rebuilds transferSpeeds with the current fee text before the adapter is given the
			// list.
			loadTransferSpeeds();

			// Instantiating an adapter to store each items
			P2PTransferSpeedAdapter deliverySpeedAdapter = new P2PTransferSpeedAdapter(getActivity(),
					R.id.speedInfo, transferSpeeds);

			listView.setAdapter(deliverySpeedAdapter);

			// This event can be used to set a list of values inside the calling
			// activity
			listView.setOnItemClickListener(getDeliverySpeedItemClickListener(dialog));
			break;
		}

		textView.setText(title);
		
        textView.setTextColor(ThemeResolver.instance.getButtonColor());
        textView.setBackgroundColor(ColorUtils.darkenColor(color,8));

        
		textView.setTypeface(valueTypeface);
		button.setOnClickListener(getDismissClickListener(dialog));
		// Copies the window's attributes and widens only the width, so the dialog spans the screen
		// while its height fits the list.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * The image frame is shown only after the URI is parsed and set without throwing; any
	 * exception leaves it hidden.
	 */
	public final void loadContactImage() {
		ImageView contactImage = (ImageView) findView (R.id.p2p_contact_image);
		String imageUri = contactEntry.getImageUri();
		if (imageUri != null) {
			try {
				Uri uri = Uri.parse(imageUri);
				contactImage.setImageURI(uri);
				findView (R.id.p2p_contact_image_frame)
				.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Only acts while a token is owed, fetching fees when the amount string differs from
	 * previousAmount, as on return from the shared secret screen.
	 */
	public final void refreshFeesIfNeeded() {	
		
		if( sharedSecretPending  ) 
		{
			if (previousAmount == null
					|| !previousAmount.equalsIgnoreCase(selectedAmount.getAmount().toString())) {
				refreshFees();
				previousAmount = selectedAmount.getAmount().toString();
			}
		}
		
	}

	/**
	 * The token line is left as it was when the contact has no token text; the name line is always
	 * set.
	 */
	public final void showContactInfo()
	{

		TextView contactName = (TextView) findView(R.id.contact_name);
		TextView contactToken = (TextView) findView(R.id.contact_token);
		String infoToken = contactEntry.getContactTokenInfo();
		if( infoToken != null )
		{
			contactToken.setText(infoToken);
		}
		contactName.setText(getContactName()); 
	}
	
	/**
	 * Joins first and last name with a space and trims, so first name X with a null last name
	 * gives X, and a null first name with last name Y gives Y.
	 */
	public final String getContactName()
	{
		if(contactEntry == null)
		{
			return "";
		}
		
		String firstName = contactEntry.getFirstName();

		String lastName = contactEntry.getLastName();
		String name = "";

		if (firstName != null) {
			name += firstName;
		}

		if (lastName != null) {
			name += " ";
			name += lastName;
		}
		name = name.trim();
		return name;
	}

	/**
	 * Picks one of three message states in priority order, below minimum, then over balance, then
	 * normal; with a minimum of 5 and a balance of 100, 3 is flagged low, 150 over balance and 50
	 * normal.
	 */
	public final void updateAmountMessage(BigDecimal amount) {
		String msg;
		int msgid;

		if (amount.compareTo(minTransferAmount) < 0) {
			msgid = setAmountBelowMinimumColor();
		} else if (selectedAccount != null && !isWithinBalance(amount)) {
			msgid = setAmountOverBalanceColor();
		} else {
			msgid = setAmountNormalColor();
		}

		// Every message resource is formatted with the minimum amount, even the over-balance one.
		msg = Utils.getFormattedString(msgid,
				AmountFormatter.formatCurrency(minTransferAmount.toString()));
		minimumAmountMsg.setText(msg);
	}

	/**
	 * Writes every restorable field under the keys restoreState reads; a null bundle is ignored.
	 */
	public final void saveState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("AmountEntered", amountEntered);
			savedInstanceState.putString("TextMessage", message);
			savedInstanceState.putString("PreviousAmount", previousAmount);
			savedInstanceState.putSerializable("SelectedAccount", selectedAccount);
			savedInstanceState.putParcelable("p2p_key_send_contact_entry", contactEntry);
			savedInstanceState.putSerializable("NextDayFee", nextDayFee);
			savedInstanceState.putSerializable("StandardFee", standardFee);
			savedInstanceState.putSerializable("SelectedAmount", selectedAmount);
			savedInstanceState.putSerializable("SelectedDelivery", transferSpeed);
			savedInstanceState.putString("SecondFactorToken", secondFactorToken);
			savedInstanceState.putBoolean(NO_KEY, sharedSecretPending);
			savedInstanceState.putBoolean("IsDialogShowing", dialogShowing);
		}
	}

	/**
	 * Opens the contact edit screen with editing turned off, passing both the entry and its id.
	 */
	public final void openContactDetails(){

		Bundle args = new Bundle();
		args.putParcelable("p2p_key_contact_entry", contactEntry);
		args.putString("p2p_key_contact_id", contactEntry.getId());
		args.putBoolean("p2p_key_editable_mode", false);
		Class<?> fragmentClass = P2PContactEditFragment.class;
		activity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag), fragmentClass, args);
	}

	/**
	 * Navigates first and then stores the form in the activity, so restoreState can rebuild it
	 * when this screen is created again.
	 */
	public final void openSharedSecretScreen() {
		AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_SHARED_SECRET_ENTRY);

		Bundle arguments = new Bundle();
		arguments.putParcelable("p2p_key_send_contact_entry", contactEntry);

		Class<?> fragmentClass = SharedSecretFragment.class;
		activity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag), fragmentClass, arguments);

		Bundle fragmentState = new Bundle();
		saveState(fragmentState);
		activity.setFragmentState(fragmentState);
	}

	/**
	 * Uses the account's speed list when there is one, else every speed value, and pairs each with
	 * its formatted fee; an uncached fee gives empty fee text.
	 */
	public final void loadTransferSpeeds() {
		List<P2PTransferSpeed> speedList = new ArrayList<P2PTransferSpeed>();
		List<P2PTransferSpeedEnum> speeds;

		if (selectedAccount != null && selectedAccount.getTransferSpeedList() != null) {
			speeds = selectedAccount.getTransferSpeedList();
		} else {
			speeds = Arrays.asList(P2PTransferSpeedEnum.values());
		}

		for (P2PTransferSpeedEnum speed : speeds) {
			String feeText = formatFee(getFeeText(speed));
			P2PTransferSpeed transferSpeed = new P2PTransferSpeed(speed, feeText);
			speedList.add(transferSpeed);
		}
		transferSpeeds = speedList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity is set before loadData because every later step sends requests through it.
		activity = (P2PActivity) getActivity();

		selectDefaultTab();

		// Typefaces need the inflated views, and the dialogs opened later use them too.
		setupTypefaces();
		loadData(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_SEND_MONEY_ENTRY);
		LayoutInflater flat = createInflater(inflater);
		// Keeps the root view for the scroll visibility helper attached in setupListeners.
		rootView=flat.inflate(R.layout.p2p_send_money_layout, null);
		return rootView;
    }

	@Override
	public void onPause() {
		super.onPause();
		// Leaves the event bus while paused.
		Utils.getEventBus().unregister(this);
		Utils.logMessage("SendEvent", "Unregister a event");
		// Stores the form in the activity on every pause, which is where restoreState looks first.
		Bundle fragmentState = new Bundle();
		saveState(fragmentState);
		activity.setFragmentState(fragmentState);
	}

	/**
	 * An OOB error stored by handleOobError is shown once here and then cleared, so it is not
	 * shown twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// show the OOB error that arrived while this screen was not active
		if (oobErrorBundle != null) {
			Utils.logMessage("OOB error ", " scenerio is kept");
			activity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_pay_tab_tag), P2PErrorFragment.class, oobErrorBundle, false);
			oobErrorBundle = null;
		}
	}

	@Override
	public void onDestroyView() {
		// dialogShowing stays set, so the dialog is shown again when the view is rebuilt.
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	/**
	 * Initialization order matters: views first, then data, then listeners that read
	 * maxMessageLength, then the contact display and any owed fee refresh.
	 */
	public void loadData(Bundle savedInstanceState)
	{
		Bundle data = getArguments();
		
		// With no arguments, no activity state and no saved bundle there is nothing to build, and
		// the views stay without listeners.
		if(data == null  && ((P2PActivity) getActivity()).getFragmentState() == null && savedInstanceState == null){
			return; // exit now  if we don't have some source of data to restore.
		}
		
		
		initViews();
		loadFragmentData(savedInstanceState);
		
		setupListeners();
		loadContactImage();
		showContactInfo();
		refreshFeesIfNeeded();
		
		activity.resetFragment();
		
	}
	

	public final void setupListeners() {

				
		// The token view is filled and made clickable only when a token exists.
		if (!TextUtils.isEmpty(secondFactorToken)) {
			secondFactorTokenView.setText(secondFactorToken);
			secondFactorTokenView.setOnClickListener(getSecondFactorTokenClickListener());
		}
		
		// now set listeners
		amountRow.setOnClickListener(getAmountRowClickListener());
		fromRow.setOnClickListener(getFromRowClickListener());
		deliverRow.setOnClickListener(getDeliverRowClickListener());
		messageRow.setOnClickListener(getMessageRowClickListener());
		contactRow.setOnClickListener(getContactRowClickListener());

		sendButton.setOnClickListener(getSendButtonClickListener());

		// Add input filter on keystrokes
		amountControl.addTextChangedListener(getAmountTextWatcher());

		TextView charCount = (TextView) findView(R.id.character_count);
		charCount.setText(Integer.toString(remainingCharacters));

		amountControl.setOnEditorActionListener(getAmountEditorActionListener());
		messageBox.setOnEditorActionListener(getMessageEditorActionListener());
		messageBox.addTextChangedListener(getMessageTextWatcher());
		// The length filter keeps the message at or under maxMessageLength, so remainingCharacters
		// never goes below zero.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxMessageLength); // limit message box to max size
		messageBox.setFilters(filterArray);
		//add the listener to send money scroll view
		new ScrollVisibilityHelper(rootView).attach(softKeyboardListener);
	}

	


	/**
	 * Ties editor mode to the keyboard: hiding it closes whichever editor is open, and showing it
	 * resizes the message box to the space left.
	 */
	public ScrollVisibilityHelper.Listener softKeyboardListener =  new ScrollVisibilityHelper.Listener() {
		
		@Override
		public void onKeyboardHidden() {
			
			// Also covers the back gesture that dismisses the keyboard, since both editors close
			// through this path.
			closeEditors();
			
		}

	   @Override
	   public void onKeyboardShown(int keyboardHeight)
	   {
		   if (isMessageEditorOpen())
	        {
	            LinearLayout layout = (LinearLayout) findView(R.id.tmp_msg_box_layout);
	            // With a screen of 1920 pixels and a keyboard of 800, the box gets 1120 less the
	            // status bar on a landscape phone, or 1120 less 25, so 1095, elsewhere.
	            int msgBoxHeight = Utils.getScreenHeightPx() - keyboardHeight;
	            RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
	            if (Utils.isLandscape() && !PlatformUtils.isTablet())
	            {
	                scrollParams.height = msgBoxHeight - Utils.getStatusBarHeight(requireContext());
	            }
	            else
	            {
	                scrollParams.height = msgBoxHeight - 25;
	            }
	            layout.setLayoutParams(scrollParams);
	        }
		   
	   }
	};
	
	/**
	 * True while openMessageEditor has hidden ScrollView01.
	 */
	public boolean isMessageEditorOpen(){

        return findView(R.id.ScrollView01).getVisibility() == View.GONE;
}
	/**
	 * True while openAmountEditor has hidden the contact row.
	 */
	public boolean isAmountEditorOpen(){

        return contactRow.getVisibility() == View.GONE;
	}
	/**
	 * The message editor is checked first; the return value reports whether any editor was closed.
	 */
	public boolean closeEditors(){
		
		if(isMessageEditorOpen()){
						closeMessageEditor();
						return true;
		} else if(isAmountEditorOpen()){
						closeAmountEditor();
						return true;
		}
		
		return false;
	}

	/**
	 * Each fee response reads and then removes the shared fee container, so a second response
	 * finds only what the service stored for it.
	 */
	public final void onFeeReceived()
	{

		P2PPaymentFeeDataContainer dataObject  = (P2PPaymentFeeDataContainer)SessionState.getInstance().getDataContainer(P2PPaymentFeeDataContainer.class.getName());
		SessionState.getInstance().removeDataContainer(P2PPaymentFeeDataContainer.class.getName());
		if(dataObject == null)
			return;
		  Utils.logMessage("debug", "CS DEBUG: ON POST FEE");
		
		P2PPaymentDataContainer standardPayment = dataObject.getStandardPayment();
		P2PPaymentDataContainer nextDayPayment = dataObject.getExpeditedPayment();

		
		if(null != standardPayment){
			
			// Accept the fee only if:
			// it matches the amount entered
			// and the from token ID matches the selected account
			
			if (Utils.overrideFlag){
				
				// When Utils.overrideFlag is set, the fee is taken as is without matching the
				// amount or account.
				standardFee = standardPayment.getPaymentFee();
			}
			else{
			// Both amount and account must match the current form, so a response for an outdated
			// amount or account leaves the fee unset.
			boolean feeAmountMatched = standardPayment.getAmount().getAmount().compareTo(selectedAmount.getAmount()) == 0;
			boolean account_matched = standardPayment.getFromAccount().getId().equalsIgnoreCase(selectedAccount.getId());
			if (feeAmountMatched  && account_matched){
					standardFee = standardPayment.getPaymentFee();
					Utils.logMessage("debug", "CS DEBUG : STANDARD FEE"+standardFee.getAmount().toString());
				}

			} 
		}


		if(null != nextDayPayment){
			
			// Accept the fee only if:
			// it matches the amount entered
			// and the from token ID matches the selected account
			
			if (Utils.overrideFlag){
				
				nextDayFee = nextDayPayment.getPaymentFee();
			}
			else{
			boolean feeAmountMatched = nextDayPayment.getAmount().getAmount().compareTo(selectedAmount.getAmount()) == 0;
			boolean account_matched = nextDayPayment.getFromAccount().getId().equalsIgnoreCase(selectedAccount.getId());
			if (feeAmountMatched  && account_matched)
				{
					nextDayFee = nextDayPayment.getPaymentFee();
					Utils.logMessage("debug", "CS DEBUG : NEXTDAY FEE "+nextDayFee.getAmount().toString());
				}
			}
		}
		
		// Redraws the delivery row so the new fee text shows at once.
		updateDeliveryView();

	}

	/**
	 * Clears both fees before asking, so getFeeText stays empty and isFormValid blocks sending
	 * until fresh fees arrive.
	 */
	public  void refreshFees() {

		if (!hasPaymentData())
			return; // data not set

		nextDayFee = null;
		standardFee = null;
		List<P2PTransferSpeedEnum> transferSpeedsMutable = null;
		// Asks for the account's speeds when it has any, else for every speed value.
		if(selectedAccount != null && selectedAccount.getTransferSpeedCount() > 0 )
		{
			transferSpeedsMutable = selectedAccount.getTransferSpeedList();
		}else
		{
			transferSpeedsMutable = Arrays.asList(P2PTransferSpeedEnum.values());
		}
		requestFees(transferSpeedsMutable);
	}
	

	/**
	 * Reads the payment from the session, records the contact as recent and then navigates by the
	 * payment's status.
	 */
	public final void onPaymentReceived() 
	{
		P2PPaymentDataContainer dataObject  = (P2PPaymentDataContainer)SessionState.getInstance().getDataContainer(P2PPaymentDataContainer.class.getName());
		if(dataObject == null)
			return;
		
		Utils.logMessage("debug", "CS DEBUG: ON POST PAYMENT");
		
		// The provider id is what the confirmation screen receives as the confirmation number.
		String confirmationNumber = dataObject.getProviderId();
		
	    ContactListBuilder.updateRecentContacts(contactEntry);
		
		P2PPaymentStatusEnum status = dataObject.getStatus();
		String payid = dataObject.getId();
		
		SessionState.getInstance().removeDataContainer(P2PPaymentsDataContainer.class.getName());
		navigateAfterPayment(status,payid,confirmationNumber);	
	}

	/**
	 * Does nothing without a positive amount and an account, then sends the payment at the chosen
	 * speed.
	 */
	public void confirmPayment() {

		if (!hasPaymentData())
			return;

		Utils.logMessage("debug", "CS DEBUG: Calling make payment");
		
		P2PTransferSpeedEnum transferSpeedEnum = transferSpeed;

		makePayment(transferSpeedEnum);
	}

	/**
	 * Sends the same fields as a fee request, with the given speed, as one operation 1037 request.
	 */
	public void makePayment(P2PTransferSpeedEnum transferSpeeds) {		

		Bundle bundle =new Bundle();
		bundle.putString("p2p_key_payment_fromaccountid", selectedAccount.getId()); 
		bundle.putString("p2p_key_payment_amount", selectedAmount.getAmount().toString());
		bundle.putString("p2p_key_payment_message", message); 
		bundle.putSerializable("p2p_key_payment_tokentype", contactEntry.getType());
		 bundle.putString("p2p_key_payment_tokenid", contactEntry.getContactTokenId());//transfer/payload
		 bundle.putSerializable("p2p_key_payment_transferspeed",transferSpeeds);
		 bundle.putString("p2p_key_payment_secondfactortoken",secondFactorToken);
		 activity.updateFragmentItem(1037,bundle , true);


	}
	
	/*
	 * This function is triggered on all OOB related notification like continue payment, fail payment
	 * @param notification - OOB event
	 * @param resourceId - ID for making payment call
	 * @param trnxid
	 * @param additionalInfo - additional information
	 */
	public final boolean makePaymentCallAfterOOB(P2POOBNotificationEnum notification,String resourceId,String trnxid,String additionalInfo)
	{
		Utils.logMessage("makePaymentCallAfterOOB", notification.toString());
		boolean ispaymentCallMade = true;
	
		Bundle bundle =new Bundle();
		bundle.putString("p2p_key_payment_fromaccountid", selectedAccount.getId()); 
		bundle.putString("p2p_key_payment_amount", selectedAmount.getAmount().toString());
		bundle.putString("p2p_key_payment_message", message); 
		bundle.putSerializable("p2p_key_payment_tokentype", contactEntry.getType());
		 bundle.putString("p2p_key_payment_tokenid", contactEntry.getContactTokenId());//transfer/payload
		 bundle.putSerializable("p2p_key_payment_transferspeed",transferSpeed);
		 bundle.putString("p2p_key_payment_secondfactortoken",secondFactorToken);
		 
		 bundle.putString("p2p_key_oob_trnx_id",trnxid);
		 bundle.putString("p2p_key_oob_handle_id",additionalInfo);
		 bundle.putString("p2p_key_oob_payment_id",resourceId);
		 // CONTINUE_PAYMENT sends 1053 and FAIL_PAYMENT sends 1054, each with the three OOB ids
		 // added to the usual payment fields.
		 if (P2POOBNotificationEnum.CONTINUE_PAYMENT == notification)
		 {
			 AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_RESEND_PAYMENT_INIT);
			 activity.updateFragmentItem(1053,bundle , true);
		 } else if(P2POOBNotificationEnum.FAIL_PAYMENT == notification) 
		 {
			 activity.updateFragmentItem(1054,bundle , true);
		 }
		 else 
		 {
			 // Any other notification sends nothing, and false is returned to the caller.
			 ispaymentCallMade = false;
		 }
		
		
		return ispaymentCallMade;
	
	}

	/**
	 * The position must index the transferSpeeds list the dialog was built from.
	 */
	public final void selectDeliverySpeedAt(int position) {
		transferSpeed = transferSpeeds.get(position).getDeliverySpeed();
		updateDeliveryView();
	}

}
