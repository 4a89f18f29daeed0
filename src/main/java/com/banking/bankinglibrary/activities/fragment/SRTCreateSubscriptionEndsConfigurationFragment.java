/*
 * Lets the user choose how a recurring transfer subscription ends (when cancelled, on an end date,
 * or after a number of transfers) and hands the choice back to the calling activity.
 * onActivityCreated wires the three rows, reads the current SRTEndConfigurationData and an
 * optional start date from the activity intent, and shows the stored value. All three choices go
 * through saveAndFinish, which writes key and value into the shared endConfiguration and sets
 * RESULT_OK, while Back sets RESULT_CANCELED. The end-date picker is dialog id 100: onCreateDialog
 * bounds it, onPrepareDialog moves it to a saved date, and an invalid pick shows a dialog whose
 * confirmation event reopens the picker.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import app.branding.theme.BrandingTheme;
import org.greenrobot.eventbus.Subscribe;
import app.banking.dialogs.ConfirmationDialogFragment;
import app.ui2.BankingFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.components.RangeInputFilter;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.datacontainer.SRTEndConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.RepeatFrequencyLifeType;
import com.banking.bankinglibrary.tab.components.MyEditText;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SRTCreateSubscriptionEndsConfigurationFragment extends BankingFragment{
	private RelativeLayout whenCancelRow;
	private TextView endDateValue;
	private RelativeLayout endDateRow;
	private MyEditText noOfTransfersValue;
	private RelativeLayout noOfTransfersRow;
	/**
	 * Start date text in "MMM dd, yyyy" form, or null when the intent has no STARTDATE extra; it
	 * only sets the picker's minimum date.
	 */
	private String startDate;
	/**
	 * Comes from the intent; saveAndFinish overwrites its key and value and returns this same
	 * object as the result.
	 */
	private SRTEndConfigurationData endConfiguration;
	private BrandingTheme theme;
	/**
	 * Limits handed to RangeInputFilter for the transfer count field.
	 */
	private final long minTransfers = 1;
	private final long maxTransfers = 99;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		inflater = createInflater(inflater);
		// Inflating with a null parent means the container's layout parameters are not applied to
		// the root view.
		rootView = inflater
				.inflate(R.layout.srt_end_configuration_fragment_layout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		whenCancelRow  = (RelativeLayout) findViewById(R.id.when_cancel_row);
		whenCancelRow.setOnClickListener(this);
		endDateValue = (TextView) findViewById(R.id.end_date_value);
		endDateRow = (RelativeLayout) findViewById(R.id.end_date_row);
		endDateRow.setOnClickListener(endDateClickListener);
		noOfTransfersRow = (RelativeLayout) findViewById(R.id.no_of_transfers_row);
		noOfTransfersRow.setOnClickListener(this);
		noOfTransfersValue = (MyEditText) findViewById(R.id.no_of_transfers_value);
		// setFilters replaces any filters the layout set, so the range filter is the only one on
		// this field.
		noOfTransfersValue.setFilters(new InputFilter[]{new RangeInputFilter(minTransfers, maxTransfers)});
		noOfTransfersValue.clearFocus();
		noOfTransfersValue.setOnEditorActionListener(transfersEditorActionListener);
		applyBranding();
		Intent i = getActivityIntent();
		// The caller must put a configuration under ENDCONFIGKEY, because it is dereferenced right
		// away and again in saveAndFinish and onPrepareDialog.
		endConfiguration = (SRTEndConfigurationData) i.getParcelableExtra("ENDCONFIGKEY");
		applyEndsConfiguration(endConfiguration);
		if(i.hasExtra("STARTDATE")){
			startDate =  i.getStringExtra("STARTDATE");
		}
	}	
	
	private void applyEndsConfiguration(SRTEndConfigurationData config){		
		// The stored key string maps back to a life type; the no-end-date type and any other value
		// reach the default branch, leaving both fields as the layout set them.
		RepeatFrequencyLifeType lifeType = RepeatFrequencyLifeType.lifeTypeFromValue(config.getEndsConfigKey());		
		switch(lifeType){
			case SUBSCRIPTION_LIFETYPE_TRANSACTIONS:
				noOfTransfersValue.setText(config.getEndsConfigValue());
				noOfTransfersValue.clearFocus();
				break;
			case SUBSCRIPTION_LIFETYPE_ENDDATE:
				endDateValue.setText(config.getEndsConfigValue());
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.when_cancel_row) {
			saveAndFinish(RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE.toString(), Utils.getResourceString(R.string.srt_when_cancel_label));
		} else if (id == R.id.no_of_transfers_row) {
			// Tapping anywhere on the row focuses the count field and asks the input method to
			// show the keyboard for it.
			noOfTransfersValue.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(noOfTransfersValue, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	private final View.OnClickListener endDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 100 is the id of the end date picker dialog
			showDialog(100);
		}			
		
	};	
	private final android.widget.TextView.OnEditorActionListener transfersEditorActionListener = new android.widget.TextView.OnEditorActionListener() {		
		@Override
		public boolean onEditorAction(final android.widget.TextView editText, final int actionId,
				final KeyEvent event) {
			boolean clickHandled = false;
			// Fires on the soft keyboard's Done action or a hardware Enter key; event is null for
			// soft keyboard actions, hence the null check.
			if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
				String numberOfTransfers = noOfTransfersValue.getText().toString();
				// An empty field returns false, so the screen stays open and the editor keeps its
				// default handling.
				if (!TextUtils.isEmpty(numberOfTransfers)) {
					saveAndFinish(RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString(),
							numberOfTransfers);
					hideKeyboard();
					clickHandled = true;
				}
			}
			return clickHandled;
		}
	};
	
	/**
	 * Shared exit for all three choices; the key is the life type's toString form and the value is
	 * the display text, for example the formatted date or the typed count.
	 */
	private void saveAndFinish(String key, String value){
		Intent i = new Intent();
		endConfiguration.setEndsConfigKey(key);
		endConfiguration.setEndsConfigValue(value);
		i.putExtra("ENDCONFIGKEY", endConfiguration);
		getActivity().setResult(Activity.RESULT_OK, i);
		finishScreen();
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Back consumes the key and returns RESULT_CANCELED with an empty intent, so the caller
		// receives no configuration.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			getActivity().setResult(Activity.RESULT_CANCELED, i);
			finishScreen();
			return true;
		}
		return super.onKeyEvent(keyCode, event);
	}
	
	/**
	 * Always opens on today. onPrepareDialog then moves it to a saved end date, if there is one.
	 */
	private DatePickerDialog createDatePickerDialog() {
		final java.util.Date currentDate = new java.util.Date();
		Calendar c = new GregorianCalendar();
		c.setTime(currentDate);
    	// Calendar.MONTH is zero-based, which is also what DatePickerDialog expects.
    	final DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), dateSetListener, 
    			c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));	
    	return pickerDialog;
	}
	
	@Override
	public Dialog onCreateDialog(int dialogId) {
		setDialogId(dialogId);
		Dialog dialog = null;
		switch (dialogId) {
		case 100:
			DatePickerDialog datePickerDialog = createDatePickerDialog();
			// With a start date the end date may not precede it; without one the minimum is the
			// start of tomorrow, so today and earlier cannot be chosen.
			if(startDate!= null){
				// The start date must be in "MMM dd, yyyy" form for parsing to give a date.
				java.util.Date startDateObj = DateTimeUtils.parseDate(startDate, "MMM dd, yyyy");
				datePickerDialog.getDatePicker().setMinDate(startDateObj.getTime());
			}else{
				datePickerDialog.getDatePicker().setMinDate(DateTimeUtils.getTomorrowStart().getTime());
			}
			// The upper bound comes from DateTimeUtils.getMaxDate.
			datePickerDialog.getDatePicker().setMaxDate(DateTimeUtils.getMaxDate().getTime());		
			dialog = datePickerDialog;
			break;
		default:
			dialog = super.onCreateDialog(dialogId);			
			break;
		}
		return dialog;
	}
	
	@Override
	public void onPrepareDialog(int dialogId, Dialog dialog) {
		switch (dialogId) {
		case 100:
			DatePickerDialog datePickerDialog  = (DatePickerDialog) dialog;
			// The saved text is only parsed back when the stored key equals the end-date type's
			// value; it is in the same "MMM dd, yyyy" form that dateSetListener writes.
			if(endConfiguration.getEndsConfigKey().equals(RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.value)){
				Calendar calendar = Calendar.getInstance();
				java.util.Date date = DateTimeUtils.parseDate(endConfiguration.getEndsConfigValue(), "MMM dd, yyyy");
				calendar.setTimeInMillis(date.getTime());
				int year  = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// Moves the picker from today to the saved end date.
				datePickerDialog.getDatePicker().updateDate(year,month,day);
			}
			break;
		default:
			break;
		}
	}
	
	private final DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int month, int day) {
					// The chosen year, zero-based month and day become local midnight of that day.
					Date dateSet = (new GregorianCalendar(year,month, day)).getTime();					
					boolean validationFlag = true;
					// The pick is rejected when that midnight falls before the picker's minimum;
					// with the minimum at the start of tomorrow, picking today gives an earlier
					// time and fails, while picking tomorrow gives an equal time and passes.
					if ((new GregorianCalendar(year,month, day)).getTimeInMillis() < view.getMinDate()){
						validationFlag = false;
					}
					if(validationFlag){
						String updatedDate = DateTimeUtils.formatDateWithPattern(dateSet, "MMM dd, yyyy");
						// The label is updated before saveAndFinish closes the screen with the
						// same formatted text.
						endDateValue.setText(updatedDate);
						saveAndFinish(RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString(), updatedDate);
					}else{
						// On an invalid date an information dialog is shown; onConfirmationEvent,
						// subscribed for DialogConfirmationEvent, then reopens the picker.
						ConfirmationDialogFragment us = ConfirmationDialogFragment.newInstanceWithIcon(Utils.getResourceString(R.string.Dialog_Information_Title), -1, Utils.getResourceString(R.string.invalid_date_message), new DialogConfirmationEvent());
						us.show(getFragmentManager(), getClass().getName());
					}
				}

	};
	
	@Override
	public void onResume() {
		// Registration lasts only from onResume to onPause, so confirmation events are received
		// only while this fragment is resumed.
		Utils.getCacheInstance().register(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		Utils.getCacheInstance().unregister(this);
		super.onPause();
	}
	
	@Subscribe
	public void onConfirmationEvent(DialogConfirmationEvent event) {
		// Reopens the end-date picker, dialog id 100, after the invalid-date dialog.
		showDialog(100);
	}
	
	private void applyTabletMargins() {
		// Only tablets in landscape get the side margins; top and bottom margins are set to zero.
		if (PlatformUtils.isTablet() && Utils.isLandscape()) {
			Resources res = getResources();
			int margin = res.getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
			CardView tv = (CardView)rootView.findViewById(R.id.ends_configuration_card_layout);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
			params.setMargins(margin, 0, margin, 0);
			tv.setLayoutParams(params);
		
		}
	}
	
	private void applyBranding() {
		// Theme colours and typeface apply only when the Transfers modern UI feature is on;
		// otherwise the layout's own styling stays.
		if (Utils.isModernUiFeatureEnabled("Transfers")) {
			theme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
			// Values use the primary text colour and labels the secondary one.
			int textColor = theme.getTextPalette().getPrimary();
			int labelColor = theme.getTextPalette().getSecondary();
			Typeface typeface = theme.getBodyFontFamily().getTypeface(400 /* Regular */);
			TextView when_cancel_label = (TextView) findViewById(R.id.when_cancel_label);
			when_cancel_label.setTextColor(labelColor);
			when_cancel_label.setTypeface(typeface);
			endDateValue.setTextColor(textColor);
			endDateValue.setTypeface(typeface);
			TextView end_date_label = (TextView) findViewById(R.id.end_date_label);
			end_date_label.setTextColor(labelColor);
			end_date_label.setTypeface(typeface);
			noOfTransfersValue.setTextColor(textColor);
			noOfTransfersValue.setTypeface(typeface);
			TextView no_of_transfers_label = (TextView) findViewById(R.id.no_of_transfers_label);
			no_of_transfers_label.setTextColor(labelColor);
			no_of_transfers_label.setTypeface(typeface);
			// applyTabletMargins is called only here, so tablet margins are applied only when this
			// branding branch runs.
			applyTabletMargins();
		}
	}
}
