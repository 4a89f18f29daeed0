/*
 * Runs a bill payment form that offers standard, expedited electronic and overnight check
 * delivery, and pays e-bills and unpaid bills for the selected payee. The chosen method is kept as
 * its user-visible text in paymentType, together with the paymentDate, deliveryDate and paymentFee
 * fields filled from the picked option. parseDeliveryMethod turns that text back into a
 * BillPayType.PaymentDeliveryMethod wherever a choice depends on it. Requests go out with numeric
 * codes, and their answers come back through onMessage and onNetworkEvent, which switch on the
 * code in message.arg2 to update the form, the banner and the cached e-bills. The pay button
 * validates the form and shows dialog 1001, filled by onPrepareDialog; its confirm listener
 * schedules the payment, and a 1019 answer logs analytics and opens the confirmation screen.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import accounts.details.AmountOptionsBuilder;
import accounts.details.ExpeditedPaymentOptionsBuilder;
import accounts.details.UnpaidBillsViewModel;

import adapters.EBillAdapter;
import adapters.PaymentOptionAdapter;

import app.analytics.AnalyticsTracker;
import app.branding.theme.ThemeColors;
import app.session.SessionState;

import billpay.PaymentOption;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.BillPayConfirmationActivity;
import com.banking.bankinglibrary.activities.BillPayExpeditedCheckPaymentAddressActivity;
import com.banking.bankinglibrary.activities.BillPayManageEBillActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.billpay.BillPayType;
import com.banking.bankinglibrary.components.BannerLayout;
import com.banking.bankinglibrary.components.PickerViewFactory;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.BillQuery;
import com.banking.bankinglibrary.model.datacontainer.billpay.StandardPaymentOption;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayEBillInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayExpeditedOptionsInfoObj;
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.BusinessDateUtils;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPayEBillViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends the base bill pay form and also acts as BillPayActivity's payment and payee-removal
 * listener; it registers in onAttach and unregisters in onDetach.
 */
public class BillPayFragment2 extends BillPayFragment implements
		BillPayActivity.PaymentListener, BillPayActivity.PayeeRemovalListener
{

	/**
	 * Set when the 1085 unpaid-bills request starts and cleared when onMessage or onNetworkEvent
	 * sees a 1085 answer, so requestUnpaidBills keeps at most one pending; it is saved under
	 * unpaidBillsStateKey across recreation.
	 */
	public boolean unpaidBillsRequested = false;
	public final String unpaidBillsStateKey = "UNPAID_BILLS_REQUEST_STATE";
	/**
	 * The same guard for the 1079 e-bill request made by requestEBillInfo, saved under
	 * ebillStateKey.
	 */
	public boolean ebillRequested = false;
	public final String ebillStateKey = "EBILL_REQUEST_STATE";

	/**
	 * Display text copied from the picked expedited option; selectedDeliveryDate chooses which one
	 * is shown according to the payment model, and schedulePaymentFromForm parses paymentDate for
	 * expedited and overnight payments.
	 */
	public String paymentDate;
	public String deliveryDate;
	/**
	 * Built from AppConfig's bill pay data when the fragment is created and rebuilt on each 1085
	 * answer; the banner and the unpaid e-bills sheet both read from it.
	 */
	public UnpaidBillsViewModel unpaidBillsData = new UnpaidBillsViewModel(AppConfig.getBillPayData());

	// ----------------------------------------------------------
	// The banner
	public BannerLayout bannerLayout2;
	/**
	 * Created on first need by applyAmountOption below API 30, then reused.
	 */
	public FocusHandler focusHandler = null;
	// ----------------------------------------------------------

	/** Requests focus on a view and shows the keyboard for it once the queued message is handled */
	public static class FocusHandler extends Handler
	{
		/**
		 * Held weakly so a queued message does not keep a detached view alive; cleared once the
		 * keyboard has been shown.
		 */
		public WeakReference<View> _focusedView;

		/** Requests focus on the view and queues a message that shows the keyboard for it.
		 */
		public void requestFocusOn(View view)
		{
			if (view != null)
			{
				this._focusedView = new WeakReference<>(view);
				view.requestFocus();

				// The keyboard is shown when the queued 101 message is handled on the looper, not
				// within the same call as requestFocus.
				Message message = new Message();
				message.what = 101;
				this.sendMessage(message);

			}
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (101 == msg.what)
			{
				// The reference may be unset, or the view collected, by the time the message runs;
				// then nothing happens.
				View view = this._focusedView != null ? this._focusedView.get() : null;
				if (view != null)
				{
					Utils.showKeyboard(view);
					this._focusedView = null;
				}
			}
		}
	}

	/**
	 * paymentType holds the text of the chosen method (the standard label or a method's string
	 * resource), not an enum name; parseDeliveryMethod maps empty text to UNKNOWN.
	 */
	public String paymentType;
	public String paymentFee;
	public TextView feesLabel;
	public ImageView paymentOptionIcon;

	/**
	 * Null-safe: false when there is no view model or its bill list is empty.
	 */
	public final boolean hasUnpaidBills()
	{
		return unpaidBillsData != null && !unpaidBillsData.getBills().isEmpty();
	}

	@Override
	public void clearDateFields()
	{
		// Also clears the selected method and fee; relies on bindViews having set feesLabel and
		// paymentOptionIcon.
		super.clearDateFields();
		this.paymentType = "";
		this.paymentFee = "";
		this.feesLabel.setVisibility(View.GONE);
		this.paymentOptionIcon.setVisibility(View.GONE);
	}

	@Override
	public View.OnClickListener createDateClickListener()
	{
		return v -> {
			// With both e-bills and expedited payments enabled, tapping the date row opens the
			// payment method sheet; otherwise the base date picker runs.
			if (AppConfig.isEBillEnabled() && AppConfig.isExpeditedEnabled())
			{
				this.showPaymentDialog();
			} else
			{
				BillPayFragment2.super.createDateClickListener().onClick(v);
			}
		};
	}


	/**
	 * Performs a confirmed payment of a bill or E-Bill using form fields
	 *
	 * @return Listener delegate for the confirmation dialog
	 */
	@Override
	public DialogInterface.OnClickListener createConfirmListener()
	{
		return (dialog, which) -> {

			onBack();
			// Runs after onBack; schedulePaymentFromForm reads paymentType to choose standard or
			// expedited submission.
			BillPayFragment2.this.schedulePaymentFromForm();
		};
	}

	/** Forwards picker item clicks to the base listener; an amount picker selection also fills the amount field */
	@Override
	public AdapterView.OnItemClickListener createItemClickListener(int pickerType)
	{
		return new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The base handling runs first for every picker; type 1002 also applies the amount
				// option at the clicked position.
				BillPayFragment2.super.createItemClickListener(pickerType).onItemClick(parent, view, position, id);
				if (pickerType == 1002)
				{
					BillPayFragment2.this.applyAmountOption(BillPayFragment2.this.getAmountOptionAt(position));
				}
			}
		};
	}

	/**
	 * Populates the details fields for the alert dialog from form field values
	 *
	 * @param dialogView Root view for the dialog for retrieving field and text label widgets
	 */
	public void populateDialog(View dialogView)
	{
		// An UNKNOWN method, such as from an empty paymentType, leaves only the date label set.
		BillPayType.PaymentDeliveryMethod deliveryMethod = parseDeliveryMethod(this.paymentType);
		setTextById(dialogView, R.id.bill_pay_dialog_date_label, this.getDateLabel());
		switch (deliveryMethod)
		{
			case STANDARD_ELECTRONIC:
				setTextById(dialogView, R.id.bill_pay_dialog_date_value, this.businessDateItem.getDisplayDate());
				break;
			case EXPEDITED_ELECTRONIC:
			case OVERNIGHT_CHECK:
			{
				showCheckAddress(dialogView, deliveryMethod);
				showFeesRow(dialogView, this.paymentFee);
				// Under DELIVER_BY the date row shows the expected delivery date; under SEND_ON it
				// shows the payment date and the delivery date moves to a separate deliver-by row.
				// Empty values leave that text as it was.
				if (BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == BusinessDateUtils.getPaymentModel())
				{
					if (!TextUtils.isEmpty(this.deliveryDate))
					{
						setTextById(dialogView, R.id.bill_pay_dialog_date_value, this.deliveryDate);
					}
				} else if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel())
				{
					if (!TextUtils.isEmpty(this.paymentDate))
					{
						setTextById(dialogView, R.id.bill_pay_dialog_date_value, this.paymentDate);
					}
					if (!TextUtils.isEmpty(this.deliveryDate))
					{
						showDeliverByDate(dialogView, this.deliveryDate);
					}
				}

				showPaymentTypeRow(dialogView, deliveryMethod, this.paymentType);
				showAlertMessage(dialogView, deliveryMethod);
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void refreshDate()
	{
		BillPayType.PaymentDeliveryMethod deliveryMethod = parseDeliveryMethod(paymentType);
		switch (deliveryMethod)
		{

			case STANDARD_ELECTRONIC:
				// The standard business date is redrawn only once the user has picked a date.
				if (dateSelected)
				{
					this.showBusinessDate(BusinessDateUtils.getBusinessDate(businessDateMillis));
				}
				break;
			case EXPEDITED_ELECTRONIC:
			case OVERNIGHT_CHECK:
			{
				// For expedited methods the shown date follows the payment model; an empty result
				// leaves the date view unchanged.
				String selectedDate = this.selectedDeliveryDate();
				if (!TextUtils.isEmpty(selectedDate))
				{
					showPaymentDetails(selectedDate, paymentFee, paymentType);
				}
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		bindViews(rootView);

		// A recreated fragment restores its saved selection; a fresh start picks the default
		// funding account instead.
		if (savedInstanceState != null)
		{
			this.restoreFormState(savedInstanceState);
		} else
		{
			this.selectDefaultFundingAccount();
		}
	}

	@Override
	public void bindViews(View rootView)
	{
		super.bindViews(rootView);

		View paymentButton = rootView.findViewById(R.id.bill_pay_button);
		paymentButton.setVisibility(View.VISIBLE);
		// payButtonListener validates the form and opens the payment dialog.
		paymentButton.setOnClickListener(payButtonListener);

		this.feesLabel = rootView.findViewById(R.id.bill_pay_delivery_payment_fees_label);
		this.paymentOptionIcon = rootView.findViewById(R.id.payment_option_icon);

		bannerLayout2 = rootView.findViewById(R.id.banner);
		bannerLayout2.setBannerActionLabel(Utils.getResourceString(R.string.bill_pay_unpaid_bills_action));
		// The banner action opens the unpaid e-bills sheet.
		bannerLayout2.setBannerActionListener(bannerActionListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Code 1 is the check address screen started by openCheckAddressActivity; the returned
			// address is saved for the current payee, then the overnight method is shown with the
			// fee stored when the option was picked.
			case 1:
				if (resultCode == Activity.RESULT_OK && data.hasExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS"))
				{
					ExpeditedCheckPaymentAddress expeditedCheckPaymentAddress = data.getParcelableExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
					AppConfig.saveExpeditedAddress(payee.getPayeeId(), expeditedCheckPaymentAddress);
					// This local text is the overnight check string; showPaymentDetails copies it
					// into the paymentType field.
					String paymentType = Utils.getResourceString(BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK.getStringResId());
					String selectedDate = this.selectedDeliveryDate();
					if (!TextUtils.isEmpty(selectedDate))
					{
						this.showPaymentDetails(selectedDate, this.paymentFee, paymentType);
					}

				}
				break;
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Listeners are set only when the host is BillPayActivity.
		if (activity instanceof BillPayActivity)
		{
			BillPayActivity BillPayActivity = (BillPayActivity) activity;
			BillPayActivity.setPaymentListener(this);
			BillPayActivity.setPayeeRemovalListener(this);
		}
	}

	public final void schedulePayment(String accountId, String payeeId, String amount, Date scheduledDate, String memo, BillPayType.PaymentDeliveryMethod selectedPaymentMethod)
	{
		// An empty memo is sent as null. The delivery method goes as the enum constant name, and
		// OVERNIGHT_CHECK also carries the payee's saved address and phone number when one is
		// stored; without a stored address the request goes without them.
		memo = TextUtils.isEmpty(memo) ? null : memo;
		SchedulePaymentInfoObj paymentReq = new SchedulePaymentInfoObj(accountId, payeeId, amount,
				DateTimeUtils.formatIsoDate(scheduledDate), memo, null);
		if (selectedPaymentMethod != null)
		{
			paymentReq.setDeliveryMethod(selectedPaymentMethod.name());
		}
		if (BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK == selectedPaymentMethod)
		{
			ExpeditedCheckPaymentAddress expeditedCheckPaymentAddress = AppConfig.getExpeditedAddress(this.payee.getPayeeId());
			if (expeditedCheckPaymentAddress != null)
			{
				paymentReq.setAddress(expeditedCheckPaymentAddress.getAddress());
				SchedulePaymentInfoObj.PhoneNumber phoneNumber = new SchedulePaymentInfoObj.PhoneNumber();
				phoneNumber.setNumber(expeditedCheckPaymentAddress.getPhoneNumber());
				paymentReq.setPhoneNumber(phoneNumber);
			}
		}
		startLoadingRequest(paymentReq);
	}

	@Override
	public void schedulePayment(String accountId, String payeeId, String amount, Date scheduledDate, String memo, String billId)
	{
		// Bill-linked variant: an empty memo or bill id is sent as null, and no delivery method is
		// set.
		SchedulePaymentInfoObj paymentReq = new SchedulePaymentInfoObj(accountId, payeeId, amount,
				DateTimeUtils.formatIsoDate(scheduledDate), !TextUtils.isEmpty(memo) ? memo : null,
				!TextUtils.isEmpty(billId) ? billId : null);
		startLoadingRequest(paymentReq);
	}

	@Override
	public void showPendingBottomSheet()
	{
		// bottomSheetType records the last sheet shown; 1003 and 1004 are this class's unpaid
		// e-bills and payment method sheets, and any other positive value is rebuilt as a picker
		// of that type. Zero or less means nothing is pending.
		if (this.bottomSheetType > 0)
		{
			if (1003 == this.bottomSheetType)
			{
				showUnpaidEBillsSheet();
			} else if (1004 == this.bottomSheetType)
			{
				showPaymentDialog();
			} else
			{
				showPickerDialog(createPickerView(this.bottomSheetType));
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume checks unpaid bills again, which may start a 1085 request.
		this.refreshBillPayState();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in restoreFormState.
		outState.putString("EXTRA_EXPEDITED_BILL_PAYMENT_DATE", this.paymentDate);
		outState.putString("EXTRA_EXPEDITED_BILL_PAYMENT_DELIVERY_DATE", this.deliveryDate);
		outState.putString("bill_pay_payment_fee_selected", this.paymentFee);
		outState.putString("bill_pay_payment_type", this.paymentType);
		outState.putBoolean(this.unpaidBillsStateKey, this.unpaidBillsRequested);
		outState.putBoolean(this.ebillStateKey, this.ebillRequested);
	}

	@Override
	public void restoreFormState(Bundle savedState)
	{
		super.restoreFormState(savedState);
		// Missing keys restore as empty strings and false.
		this.paymentDate = savedState.getString("EXTRA_EXPEDITED_BILL_PAYMENT_DATE", "");
		this.deliveryDate = savedState.getString("EXTRA_EXPEDITED_BILL_PAYMENT_DELIVERY_DATE", "");
		this.paymentFee = savedState.getString("bill_pay_payment_fee_selected", "");
		this.paymentType = savedState.getString("bill_pay_payment_type", "");
		// Runs after paymentType, both dates and the fee are restored, so the date row reflects
		// them.
		this.refreshDate();
		this.unpaidBillsRequested = savedState.getBoolean(this.unpaidBillsStateKey, false);
		this.ebillRequested = savedState.getBoolean(this.ebillStateKey, false);

	}

	/**
	 * Submits the standard payment, or schedules an expedited payment with the selected delivery method.
	 */
	public final void schedulePaymentFromForm()
	{
		String amount = amountControl.getText().toString();
		BillPayType.PaymentDeliveryMethod deliveryMethod = parseDeliveryMethod(this.paymentType);
		switch (deliveryMethod)
		{
			case STANDARD_ELECTRONIC:
				this.submitPayment();
				break;

			case EXPEDITED_ELECTRONIC:
			case OVERNIGHT_CHECK:
			{
				// Expedited and overnight payments are scheduled on paymentDate, parsed as
				// abbreviated month, two-digit day and four-digit year, under either payment
				// model; account, payee and memo come from the form.
				Date deliverDate = DateTimeUtils.parseDate(this.paymentDate, "MMM dd, yyyy");
				schedulePayment(fundingAccountItem.getFundingAccountId(), payeeItem.getPayeeId(), amount, deliverDate,
						memoEntry.getText().toString(), deliveryMethod);
				break;
			}
			// An UNKNOWN method submits nothing.
			default:
				break;
		}

	}

	/**
	 * Shows the payment details for the expedited options or standard way during the bill pay operation
	 *
	 * @param date   The payment date to display
	 * @param fee    The fee of the selected payment method; shown when not empty.
	 * @param method The user-visible name of the selected payment method.
	 */
	public void showPaymentDetails(String date, String fee, String method)
	{
		dateValueView.setText(date);
		// The info view is hidden first; with an empty fee it stays hidden, while feesLabel and
		// the icon keep their current visibility.
		this.dateInfoView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(fee))
		{
			this.paymentFee = fee;
			dateInfoView.setText(fee);
			this.feesLabel.setVisibility(View.VISIBLE);
			this.dateInfoView.setVisibility(View.VISIBLE);
			this.paymentOptionIcon.setVisibility(View.VISIBLE);
		}
		this.updateMemoField();

		// A method chosen here is not an e-bill payment, so a later 1019 answer logs the method's
		// event instead of the e-bill event.
		this.eBillPayment = false;
		this.paymentType = method;
	}

	public final void hideBanner()
	{
		bannerLayout2.setVisibility(View.GONE);
	}

	public final void refreshUnpaidBanner()
	{
		// Shown with the view model's message when it has bills, hidden otherwise.
		if (this.unpaidBillsData.hasBills())
		{
			bannerLayout2.setVisibility(View.VISIBLE);
			bannerLayout2.setBannerMessage(unpaidBillsData.getUnpaidBillsMessage());
		} else
		{
			this.hideBanner();
		}
	}

	public final void openConfirmation()
	{
		// All extras are read before resetForm clears the form. The screen is started from the
		// host activity with code 102, so its result reaches the activity rather than this
		// fragment's onActivityResult.
		Intent intent = new Intent(this.context, BillPayConfirmationActivity.class);
		intent.putExtra("from Account", fundingAccount.getNickName());
		intent.putExtra("to Account", payee.getPayeeName());
		intent.putExtra("displayToAccNumber", payee.getPayeeAccNumber());
		intent.putExtra("displayFromAccNumber", fundingAccount.getProviderAccountNumber());
		intent.putExtra("bill amount", this.amountControl.getText().toString());
		intent.putExtra("bill fee amount", paymentFee);
		BillPayType.PaymentDeliveryMethod method = parseDeliveryMethod(this.paymentType);
		// Only an overnight check passes the payee's saved address, which may be null when none is
		// stored.
		if (BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK == method)
		{
			ExpeditedCheckPaymentAddress expeditedCheckPaymentAddress = AppConfig.getExpeditedAddress(this.payee.getPayeeId());
			intent.putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS", expeditedCheckPaymentAddress);
		}
		requireActivity().startActivityForResult(intent, 102);
		resetForm();
	}

	public final void showCheckAddress(View dialogView, BillPayType.PaymentDeliveryMethod method)
	{
		// Only an overnight check shows an address; the lookup expects the address that
		// onActivityResult saved when that method was chosen.
		if (BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK == method)
		{
			LinearLayout checkAddressView = dialogView.findViewById(R.id.bill_pay_dialog_payee_check_address);
			TextView addressField = checkAddressView.findViewById(R.id.bill_pay_payee_formatted_check_address);
			checkAddressView.setVisibility(View.VISIBLE);
			String addressText = AppConfig.getExpeditedAddress(this.payee.getPayeeId()).getFormattedAddress();
			addressField.setText(addressText);
			addressField.setContentDescription(addressText);
		}
	}

	public final void openCheckAddressActivity()
	{
		Intent intent = new Intent(this.getHostContext(), BillPayExpeditedCheckPaymentAddressActivity.class);
		ExpeditedCheckPaymentAddress expeditedCheckPaymentAddress = AppConfig.getExpeditedAddress(this.payee.getPayeeId());
		// Prefills the screen with the payee's saved address when there is one. Starting from the
		// fragment routes the code 1 result to this fragment's onActivityResult.
		if (expeditedCheckPaymentAddress != null)
		{
			intent.putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS", expeditedCheckPaymentAddress);
		}
		this.startActivityForResult(intent, 1);
	}

	/** Method implementation for the interface declared in BillPayActivity */
	@Override
	public void onPayeeRemoveRequested(String payeeId)
	{
		loadPayeeInfo(payeeId);
	}

	@Override
	public void showBusinessDate(BusinessDate businessDateToUse)
	{
		super.showBusinessDate(businessDateToUse);

		// Showing a standard business date hides the fee label and icon and sets paymentType to
		// the standard label, which parseDeliveryMethod maps to STANDARD_ELECTRONIC.
		this.feesLabel.setVisibility(View.GONE);
		this.paymentOptionIcon.setVisibility(View.GONE);
		this.paymentType = this.standardPaymentOption().getDeliveryMethod();
		this.updateMemoField();
	}

	/** Selects the payee and loads its e-bill state.
	 *
	 * @param payee The payee to select; ignored when null
	 */
	@Override
	public void selectPayee(Payee payee)
	{
		if (null != payee)
		{
			super.selectPayee(payee);
			// Looks up the e-bill state for the newly selected payee, which may start a 1079
			// request.
			loadEBillStatus(payee);
		}
	}

	@Override
	public void onMakePaymentRequested(String payeeId, String payeeDisplayName)
	{
		// Both requests from the activity select the payee in the same way.
		this.applyPayee(payeeId, payeeDisplayName);
	}

	@Override
	public void onEBillEnrollRequested(String payeeId, String payeeDisplayName)
	{
		this.applyPayee(payeeId, payeeDisplayName);
	}

	public final void applyPayee(String payeeId, String payeeDisplayName)
	{
		// Clears the form through the base resetForm. A null payee from findPayee is ignored by
		// selectPayee, but the business date request below still goes out for payeeId.
		super.resetForm();
		Payee payee = AppConfig.findPayee(payeeId);
		this.selectPayee(payee);
		// Refresh the business date for the newly selected payee
		this.startLoadingRequest(buildBusinessDateRequest(payeeId, SessionState.getInstance()));
	}

	/** Executes actions for the various messages received from BillPay operations
	 *
	 * @param message A message received for a request of this fragment
	 */
	@Override
	public void onMessage(Message message)
	{
		SessionState.getInstance().getErrorContainer(message.arg2);
		// The request code arrives in arg2.
		switch (message.arg2)
		{
			case 1090:
			{
				// Code 1090: when expedited options are stored, the standard business date is
				// shown; otherwise the base class handles the message.
				if (AppConfig.hasExpeditedOptions())
				{
					this.showBusinessDate(BusinessDateUtils.getBusinessDate(this.businessDateMillis));
				} else
				{
					super.onMessage(message);
				}
				break;
			}
			case 1031:
			{
				// Code 1031 with e-bills enabled clears the date fields and asks for expedited
				// options for the current payee; with e-bills off the message ends here.
				if (AppConfig.isEBillEnabled())
				{
					// Default view status of date information fields has only Select Date
					this.clearDateFields();
					this.requestExpeditedOptions(payee.getPayeeId());
				}
				break;
			}
			case 1085:
			{
				// A 1085 message clears the pending flag so requestUnpaidBills can try again; 1083
				// below is consumed with no action.
				unpaidBillsRequested = false;
				break;
			}
			case 1083:
			{
				break;
			}
			case 1079:
			{
				// Clearing the flag lets a later payee selection request its e-bill again.
				ebillRequested = false;
				// 1079 clears its flag and then still goes to the base class.
				super.onMessage(message);
				break;
			}

			default:
				super.onMessage(message);
				break;
		}
	}

	/** Handles the responses of completed BillPay requests */
	@Override
	public void onNetworkEvent(Message message)
	{
		// onBack runs first for every event, including those passed on to the base class.
		this.onBack();
		// Only arg1 2002 is handled here; within it, arg2 codes not listed end without reaching
		// the base class.
		switch (message.arg1)
		{
			case 2002:
				switch (message.arg2)
				{
					case 1007:
					{
						// Code 1007 reloads funding accounts and selects the default only when
						// there are any.
						if (hasFundingAccounts())
						{
							this.loadFundingAccounts();
							this.selectDefaultFundingAccount();
						}
						break;
					}
					case 1031:
					{
						// Code 1031 sets businessDateMillis to -2, then either requests expedited
						// options (e-bills on) or shows the business date for that value.
						this.businessDateMillis = -2L;
						if (AppConfig.isEBillEnabled())
						{
							this.clearDateFields();
							this.requestExpeditedOptions(payee.getPayeeId());
						} else if (!AppConfig.isEBillEnabled())
						{
							this.showBusinessDate(BusinessDateUtils.getBusinessDate(this.businessDateMillis));
						}
						break;
					}
					case 1019:
						// Code 1019: a non-e-bill payment logs the event for its method and none
						// for UNKNOWN; for example, paymentType holding the overnight check text
						// logs TRACK_OVERNIGHT_CHECK_PAYMENT.
						if (!this.eBillPayment)
						{
							BillPayType.PaymentDeliveryMethod method = parseDeliveryMethod(this.paymentType);
							IfsAppEvent event = eventForMethod(method);
							if (event != null)
							{
								AnalyticsTracker.logAppEvent(event);
							}
						} else
						{
							AnalyticsTracker.logAppEvent(IfsAppEvent.SCHEDULE_EBILL_PAY);
							// Invalidate the bill reference currently stored in the form
							this.clearEBillSelection();
							// The cached e-bill is removed; if AppConfig still returns one, the
							// whole e-bills container is dropped from the session.
							AppConfig.removeEBill(payee.getPayeeId());
							if (AppConfig.getEBill(payee.getPayeeId()) != null)
							{
								SessionState.getInstance().removeDataContainer(EBillsDataContainer.class.getName());
							}

						}
						// Payment state is reset before the confirmation screen opens, and
						// openConfirmation then resets the form.
						AppConfig.resetPaymentState();
						this.openConfirmation();
						break;
					case 1085:
					{
						unpaidBillsRequested = false;
						// Get the payment data to reset the local view and reference
						this.unpaidBillsData = new UnpaidBillsViewModel(AppConfig.getBillPayData());
						this.refreshUnpaidBanner();
						break;
					}
					case 1079:
					{
						ebillRequested = false;
						EBill newBill = AppConfig.getEBill(payee.getPayeeId());
						// Only an UNPAID e-bill, compared ignoring case, fills the form; any other
						// status or no bill leaves the form as loadEBillStatus cleared it.
						if (newBill != null && BillPayEBillViewModel.EBillStatus.UNPAID.toString()
								.equalsIgnoreCase(newBill.getPaymentStatus()))
						{
							this.setEBill(newBill);
						}
						break;
					}
					case 1083:
					{
						// Code 1083: an updated payee found in the payee container is cached and
						// the banner message redrawn; a missing container or payee does nothing.
						BillPayPayeeDataContainer container = AppConfig.getPayeeContainer();
						if (container != null)
						{
							Payee updatedPayee = container.getPayee();
							if (updatedPayee != null)
							{
								AppConfig.cachePayee(updatedPayee);
								refreshBannerAfterPayeeUpdate();
							}
						}
						break;
					}
				}
				break;
			default:
				super.onNetworkEvent(message);
				break;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Undoes the registration made in onAttach.
		if (getActivity() instanceof BillPayActivity)
		{
			((BillPayActivity) getActivity()).clearPaymentListener();
			((BillPayActivity) getActivity()).clearPayeeRemovalListener();
		}
	}

	public void onPrepareDialog(int requestCode, Dialog dialog)
	{
		switch (requestCode)
		{
			// 1001 is the payment dialog opened by payButtonListener; its fields are refilled from
			// the form each time it is prepared.
			case 1001:

				AlertDialog dialog1 = (AlertDialog) dialog;
				View paymentDialogView = dialog1.getWindow().getDecorView().getRootView();

				if (paymentDialogView != null)
				{
					this.populateDialog(paymentDialogView);
				}
				break;

		}
	}

	/** Applies the payment option picked in the payment method sheet. An overnight check
	 * selection continues to the check address screen.
	 */
	public PaymentOptionAdapter.OptionClickListener paymentSelectedListener = new PaymentOptionAdapter.OptionClickListener()
	{
		@Override
		public void onOptionClick(PaymentOption option)
		{
			// The sheet closes before the choice is applied; a standard choice then opens the
			// business date picker.
			BillPayFragment2.this.dismissBottomSheet();
			BillPayType.PaymentDeliveryMethod deliveryMethod = parseDeliveryMethod(option.getDeliveryMethodName());
			switch (deliveryMethod)
			{
				case STANDARD_ELECTRONIC:
					BillPayFragment2.this.applyStandardPaymentOption();
					break;
				case EXPEDITED_ELECTRONIC:
				{
					// Stores both dates and the fee, then shows the details with the date chosen
					// by the payment model; nothing is shown if that date is empty.
					BillPayFragment2.this.deliveryDate = option.getExpectedDeliveryDate();
					BillPayFragment2.this.paymentDate = option.getNextPaymentDate();
					BillPayFragment2.this.paymentFee = option.getFeeText();
					String selectedDate = selectedDeliveryDate();
					if (!TextUtils.isEmpty(selectedDate))
					{
						showPaymentDetails(selectedDate, option.getFeeText(), option.getDeliveryMethodName());
					}
					break;
				}
				case OVERNIGHT_CHECK:
				{
					// Stores the same values but shows nothing yet; onActivityResult shows the
					// details with this fee once the address screen returns an address.
					BillPayFragment2.this.deliveryDate = option.getExpectedDeliveryDate();
					BillPayFragment2.this.paymentDate = option.getNextPaymentDate();
					BillPayFragment2.this.paymentFee = option.getFeeText();
					BillPayFragment2.this.openCheckAddressActivity();
					break;
				}
				default:
					break;
			}
		}
	};

	public final void showFeesRow(View dialogView, String fees)
	{
		// An empty fee leaves the row as laid out.
		if (!TextUtils.isEmpty(fees))
		{
			LinearLayout feesRow = dialogView.findViewById(R.id.bill_pay_dialog_payment_method_fees_row);
			feesRow.setVisibility(View.VISIBLE);
			setTextById(dialogView, R.id.bill_pay_dialog_fees_value, fees);
		}
	}

	public final void showPaymentTypeRow(View dialogView, BillPayType.PaymentDeliveryMethod deliveryMethod, String paymentTypeText)
	{
		String unknownString = Utils.getResourceString(BillPayType.PaymentDeliveryMethod.UNKNOWN.getStringResId());
		// Hidden for empty text or text equal to the UNKNOWN label, ignoring case; the shown value
		// comes from deliveryMethod's resource, not from paymentTypeText.
		if (!TextUtils.isEmpty(paymentTypeText) && !unknownString.equalsIgnoreCase(paymentTypeText))
		{
			LinearLayout typeRow = dialogView.findViewById(R.id.bill_pay_dialog_payment_method_type_row);
			typeRow.setVisibility(View.VISIBLE);
			int stringResId = deliveryMethod.getStringResId();
			String typeText = Utils.getResourceString(stringResId);
			setTextById(dialogView, R.id.bill_pay_dialog_type_value, typeText);
		}
	}

	/**
	 * Displays alert text when applicable for payment methods, and loads an icon rendered in the alert icon color.
	 *
	 * @param dialogView     The dialog view presenting the details of the bill payment operation.
	 * @param deliveryMethod The PaymentDeliveryMethod enumeration value indicating the selected method.
	 */
	public final void showAlertMessage(View dialogView, BillPayType.PaymentDeliveryMethod deliveryMethod)
	{
		Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_alert_transfer_fee, null);
		FrameLayout alertMessageLayout = dialogView.findViewById(R.id.bill_pay_dialog_payment_alert_message_row);
		TextView alertMessageText = dialogView.findViewById(R.id.bill_pay_dialog_payment_alert_message_text);
		// The icon is tinted with the alert colour, SRC_ATOP keeping its shape, and placed at the
		// start of the text.
		drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.transfer_alert_icon), PorterDuff.Mode.SRC_ATOP);
		alertMessageText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		if (BillPayType.PaymentDeliveryMethod.EXPEDITED_ELECTRONIC == deliveryMethod)
		{
			alertMessageText.setText(R.string.bill_pay_payment_details_delivery_method_expedited_electronic_alert_message);

		} else if (BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK == deliveryMethod)
		{
			alertMessageText.setText(R.string.bill_pay_payment_details_delivery_method_overnight_check_alert_message);
		}
		// The row is made visible for any method, but only the two expedited methods set its text;
		// populateDialog calls this only for those two.
		alertMessageLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the payment method options as a bottom sheet.
	 */
	public final void showPaymentDialog()
	{
		// Recorded so showPendingBottomSheet can show this sheet again.
		this.bottomSheetType = 1004;
		ExpeditedPaymentOptionsBuilder paymentOptionsBuilder = new ExpeditedPaymentOptionsBuilder();
		String title = "";

		// The builder receives the current standard option; a click on any option goes to
		// paymentSelectedListener.
		PaymentOptionAdapter imageTextAdapter = new PaymentOptionAdapter(paymentOptionsBuilder.getAllOptions(this.standardPaymentOption()),
				this.paymentSelectedListener);
		PickerViewFactory builder = new PickerViewFactory(this.getActivity());
		View contentView = builder.buildBottomSheetView(title, imageTextAdapter);
		this.showPickerDialog(contentView);
	}

	/**
	 * Maps a payment delivery method to the analytics event to track.
	 *
	 * @param method The selected payment delivery method
	 * @return Event to log, or null when the method has none
	 */
	public final IfsAppEvent eventForMethod(BillPayType.PaymentDeliveryMethod method)
	{
		IfsAppEvent appEvent = null;
		switch (method)
		{
			case STANDARD_ELECTRONIC:
				appEvent = IfsAppEvent.SCHEDULE_BILL_PAY;
				break;
			case EXPEDITED_ELECTRONIC:
				appEvent = IfsAppEvent.TRACK_EXPEDITED_ELECTRONIC_PAYMENT;
				break;
			case OVERNIGHT_CHECK:
				appEvent = IfsAppEvent.TRACK_OVERNIGHT_CHECK_PAYMENT;
				break;
			default:
				appEvent = null;
				break;
		}
		return appEvent;
	}

	public final void clearEBillSelection()
	{
		this.eBill = null;
		// Also hides the amount field and marks no amount entered, so the next payee starts
		// without a bill amount.
		this.amountControl.setVisibility(View.GONE);
		this.eBillPayment = false;
		this.amountEntered = false;
	}

	public final void setEBill(EBill bill)
	{
		// Null is ignored; otherwise the form becomes an e-bill payment with the bill's amount due
		// filled in.
		if (bill != null)
		{
			this.eBill = bill;
			this.eBillPayment = true;
			BillPayEBillViewModel viewModel = new BillPayEBillViewModel(bill);
			this.setAmount(viewModel.getAmountDue());
		}
	}

	/** Fills the amount field from the picked option, or focuses it and shows the keyboard when the option has no amount */
	public final void applyAmountOption(AmountOptionsBuilder.AmountOption option)
	{
		String number = option.getNumber();
		if (!TextUtils.isEmpty(number))
		{
			// A hidden amount field is revealed and marked as entered before the amount is set.
			if (amountControl.getVisibility() != View.VISIBLE)
			{
				amountControl.setVisibility(View.VISIBLE);
				amountEntered = true;
			}
			amountControl.setAmount(number);
		} else
		{
			amountControl.requestFocus();
			// API 30 and later show the keyboard through WindowInsetsController; older versions
			// queue it through FocusHandler after requesting focus.
			if (Build.VERSION.SDK_INT >= 30)
			{
				amountControl.getWindowInsetsController().show(WindowInsets.Type.ime());
			} else
			{
				if (focusHandler == null)
				{
					focusHandler = new FocusHandler();
				}
				focusHandler.requestFocusOn(amountControl);
			}
		}
	}

	public final BillPayType.PaymentDeliveryMethod parseDeliveryMethod(String deliveryMethod)
	{
		// Text is matched ignoring case against display strings, standard label first; empty or
		// unmatched text gives UNKNOWN. For example, text equal to the expedited electronic
		// resource string gives EXPEDITED_ELECTRONIC.
		BillPayType.PaymentDeliveryMethod deliveryMethodAsEnum = BillPayType.PaymentDeliveryMethod.UNKNOWN;
		if (!TextUtils.isEmpty(deliveryMethod))
		{
			String expeditedEPayment = Utils.getResourceString(BillPayType.PaymentDeliveryMethod.EXPEDITED_ELECTRONIC.getStringResId());
			String expeditedCheckPayment = Utils.getResourceString(BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK.getStringResId());
			if (deliveryMethod.equalsIgnoreCase(standardPaymentOption().getDeliveryMethod()))
			{
				deliveryMethodAsEnum = BillPayType.PaymentDeliveryMethod.STANDARD_ELECTRONIC;
			} else
				if (deliveryMethod.equalsIgnoreCase(expeditedEPayment))
				{
					deliveryMethodAsEnum = BillPayType.PaymentDeliveryMethod.EXPEDITED_ELECTRONIC;
				} else
					if (deliveryMethod.equalsIgnoreCase(expeditedCheckPayment))
					{
						deliveryMethodAsEnum = BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK;
					}
		}

		return deliveryMethodAsEnum;
	}

	public final BillQuery buildBillQuery(String payeeId)
	{
		BillQuery query = new BillQuery();
		BillQuery.Filter filter = new BillQuery.Filter();
		// A null or empty id leaves the filter without payee ids, as requestUnpaidBills uses it.
		if (!TextUtils.isEmpty(payeeId))
		{
			List<BillQuery.Filter.Id> idList = new ArrayList<>();
			idList.add(new BillQuery.Filter.Id(payee.getPayeeId()));
			filter.setPayeeIds(idList);
		}
		query.setFilter(filter);

		return query;
	}

	/** A standard payment: its date is picked among the payee's business dates (the date row opens this sheet instead of the picker). */
	public final void applyStandardPaymentOption()
	{
		this.showDatePicker();
	}

	public final StandardPaymentOption standardPaymentOption()
	{
		// Built anew on each call from the current businessDateMillis.
		String label = Utils.getResourceString(R.string.bill_pay_payment_details_delivery_method_standard_label);
		return new StandardPaymentOption(label, BusinessDateUtils.getBusinessDate(this.businessDateMillis));
	}

	public final String selectedDeliveryDate()
	{
		String selectedDate = "";
		// Any other payment model returns an empty string.
		if (BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == BusinessDateUtils.getPaymentModel())
		{
			selectedDate = this.deliveryDate;
		} else
			if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel())
			{
				selectedDate = this.paymentDate;
			}
		return selectedDate;
	}

	/** When bill pay is available, hides the banner and requests unpaid bills if none are known yet,
	 * otherwise refreshes the unpaid bills banner.
	 */
	public final void refreshBillPayState()
	{
		if (AppConfig.isBillPayAvailable())
		{
			// With no bills known, the banner stays hidden while a 1085 request runs; the 1085
			// answer brings the banner back through refreshUnpaidBanner.
			if (this.unpaidBillsData.isNoBills())
			{
				hideBanner();
				requestUnpaidBills();
			} else
			{
				this.refreshUnpaidBanner();
			}
		}
	}

	public final void requestUnpaidBills()
	{
		if (!this.unpaidBillsRequested)
		{
			// A null id builds a query with no payee filter; the flag is set only after the
			// request starts.
			BillPayBaseInfoObj reqObj = new BillPayEBillInfoObj(1085, this.buildBillQuery(null));
			reqObj.setPriority(1);
			startRequestIf(reqObj, true);
			unpaidBillsRequested = true;
		}
	}

	public final void requestExpeditedOptions(String payeeId)
	{
		if (!TextUtils.isEmpty(payeeId))
		{
			// Earlier options are cleared before the 1090 request, whose handler checks
			// AppConfig.hasExpeditedOptions.
			AppConfig.resetExpeditedOptions();
			BillPayBaseInfoObj reqObj = new BillPayExpeditedOptionsInfoObj(1090, payeeId);

			reqObj.setPriority(1);
			startLoadingRequest(reqObj);
		}
	}

	public final void loadEBillStatus(Payee payee)
	{
		// Cleared first so a previous payee's bill does not carry over; only payees with ACTIVE
		// e-bill status go on.
		this.clearEBillSelection();

		if (payee.getEBillStatus() == Payee.EBillStatus.ACTIVE)
		{
			// Prefer the loaded unpaid bills, then a cached e-bill, and request the e-bill otherwise
			if (hasUnpaidBills())
			{
				EBill newBill = this.unpaidBillsData.findBillByPayeeId(this.payee.getPayeeId());
				if (newBill != null)
				{
					this.setEBill(this.unpaidBillsData.findBillByPayeeId(this.payee.getPayeeId()));
				}
			} else if (hasEBill(this.payee.getPayeeId()))
			{
				EBill bill = AppConfig.getEBill(this.payee.getPayeeId());
				// A cached bill is applied only when its payment status is UNPAID.
				if (BillPayEBillViewModel.EBillStatus.UNPAID.toString().equalsIgnoreCase(bill.getPaymentStatus()))
				{
					this.setEBill(bill);
				}
			} else
			{
				this.requestEBillInfo(this.payee.getPayeeId());
			}
		}
	}

	/** Checks whether an e-bill for the payee is cached in AppConfig.
	 *
	 * @param payeeId The identifier of the payee
	 * @return true when AppConfig holds an e-bill for the payee
	 */
	public final boolean hasEBill(String payeeId)
	{
		EBill bill = AppConfig.getEBill(payeeId);
		return bill != null;
	}

	/** Requests the e-bill of the payee unless a request is already pending.
	 *
	 * @param payeeId The identifier of the selected payee
	 */
	public final void requestEBillInfo(String payeeId)
	{
		// An empty id is ignored; the flag is cleared by the 1079 handlers in onMessage and
		// onNetworkEvent.
		if (!ebillRequested && !TextUtils.isEmpty(payeeId))
		{
			BillQuery query = this.buildBillQuery(payeeId);
			BillPayBaseInfoObj reqObj = new BillPayEBillInfoObj(1079, query);
			reqObj.setPriority(1);
			this.startLoadingRequest(reqObj);
			ebillRequested = true;
		}
	}

	/** Reprocesses the bill pay data after a payee update and refreshes the visible banner message.
	 */
	public final void refreshBannerAfterPayeeUpdate()
	{
		if (AppConfig.getBillPayData() != null)
		{
			// Runs postProcess on AppConfig's data; the banner text is redrawn from
			// unpaidBillsData only while the banner is visible.
			AppConfig.getBillPayData().postProcess();
			if (this.bannerLayout2 != null && this.bannerLayout2.getVisibility() == View.VISIBLE)
			{
				this.bannerLayout2.setBannerMessage(unpaidBillsData.getUnpaidBillsMessage());
			}
		}
	}

	/** Opens the unpaid e-bills sheet from the banner action */
	public View.OnClickListener bannerActionListener = view -> {
		BillPayFragment2.this.showUnpaidEBillsSheet();
	};

	public View.OnClickListener payButtonListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// An invalid form shows no dialog.
			if (BillPayFragment2.this.validateForm())
			{
				BillPayFragment2.this.showDialog(1001);
			}
		}
	};

	public final void showUnpaidEBillsSheet()
	{
		// Lists unpaidBillsData's bills under a title coloured with the theme header colour;
		// picking one opens the manage screen.
		View itemView2 = getLayoutInflater().inflate(R.layout.bottom_sheet_with_title, null);
		TextView textView = itemView2.findViewById(R.id.bottom_sheet_title);
		textView.setBackgroundColor(ThemeColors.getHeaderColor());
		textView.setText(Utils.getResourceString(R.string.bill_pay_unpaid_ebills_label));
		RecyclerView recyclerView = itemView2.findViewById(R.id.bottom_sheet_content);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
				linearLayoutManager.getOrientation());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.addItemDecoration(dividerItemDecoration);
		EBillAdapter adapter = new EBillAdapter(unpaidBillsData.getBills(), billSelectListener);
		recyclerView.setAdapter(adapter);
		// Recorded so showPendingBottomSheet can reopen this sheet.
		this.bottomSheetType = 1003;
		this.showPickerDialog(itemView2);
	}

	public final EBillAdapter.EBillClickListener billSelectListener = this::openEBillManage;


	public final void openEBillManage(EBill data)
	{
		// The manage screen receives the payee id, name and bill; started from the host activity
		// with code 109, so its result goes to the activity.
		this.dismissBottomSheet();
		Intent intent = new Intent(this.getHostContext(), BillPayManageEBillActivity.class);
		intent.putExtra("PAYEE_ID", data.getPayeeId());
		intent.putExtra("PAYEE_DISPLAY_NAME", data.getPayeeName());
		intent.putExtra("UNPAID_BILL", (Parcelable) data);
		requireActivity().startActivityForResult(intent, 109);
	}

}
