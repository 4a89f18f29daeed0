/*
 * Edits the repeat settings of a scheduled transfer: frequency, the day or days it repeats on, the
 * start date and when it ends. onActivityCreated gets an SRTConfigurationData from saved state,
 * from the launching intent or from createDefaultConfig. loadConfigState and applyFrequencyLayout
 * then copy it into the rows. Frequency and day choices go through bottom sheets back into
 * onOptionSelected, the start date goes through a DatePickerDialog, and the end rule comes back
 * from a separate activity. All of these write into the shared configData, which the Done button
 * checks and returns to the caller under "CONFIGKEY".
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.branding.theme.BrandingTheme;
import app.branding.theme.ThemeColors;

import app.banking.dialogs.ConfirmationDialogFragment;

import app.ui2.BankingFragment;

import adapters.BottomSheetOptionAdapter;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SRTCreateSubscriptionEndsConfigurationActivity;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog;
import com.banking.bankinglibrary.components.ListDividerDecoration;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTEndConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTRepeatsConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Extends BankingFragment and receives bottom-sheet picks through OptionSelectionListener, routing
 * each one by the sheetType field that was set when the sheet opened.
 */
public class SRTCreateSubscriptionConfigurationFragment extends BankingFragment implements BottomSheetOptionAdapter.OptionSelectionListener {

	// Bundle Keys
	public static final String IS_MULTI_TRANSFER_MORTGAGE = "IS_MULTI_TRANSFER_MORTGAGE";
	/**
	 * Bundle key under which onSaveInstanceState stores configData and onActivityCreated reads it
	 * back.
	 */
	private static final String SAVE_CONFIG_DATA_KEY = "SAVE_CONFIG_DATA_KEY";

	// Views
	public TextView frequencyValue, repeatOnValue, repeatAndValue, dateLabel, dateValue, endsValue;
	public Button doneButton;
	public LinearLayout dateRow;
	public RelativeLayout repeatOnRow, repeatAndRow, endRow;
	public ConstraintLayout frequencyRow;
	public View rootView;
	public ExpandedBottomSheetDialog bottomSheetDialog;

	// Data
	public BottomSheetTypes sheetType;
	/**
	 * The configuration being edited; it is returned as the activity result when Done is pressed.
	 */
	public SRTConfigurationData configData;
	public SRTRepeatsConfigurationData repeatsData;
	/**
	 * Reference to configData's end rule; it is replaced whenever the ends screen returns a new
	 * one.
	 */
	public SRTEndConfigurationData endConfig;
	public boolean isMultiTransfer;
	public BrandingTheme brandingTheme;
	public boolean useModernUi;

	/**
	 * True only while the sheet opened from the "and" row is showing, so a MONTHLYTWICE day pick
	 * goes to the second day instead of the first.
	 */
	public boolean selectingAndDay = false;


	public enum BottomSheetTypes {
		FREQUENCY, DAYOFWEEK, DAYOFMONTH;

		/**
		 * Builds a new array of the three constants on each call.
		 */
		public static BottomSheetTypes[] allTypes() {
			return new BottomSheetTypes[]{FREQUENCY, DAYOFWEEK, DAYOFMONTH};
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.srt_configuration_fragment_layout, container, false);
		// Theme and modern-UI flag are read here because applyTheme in onActivityCreated needs
		// both.
		brandingTheme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
		useModernUi = Utils.isModernUiFeatureEnabled("Transfers");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before the listeners, applyTheme and loadConfigState below touch
		// them.
		this.bindViews();

		dateRow.setOnClickListener(dateClickListener);
		doneButton.setOnClickListener(doneClickListener);
		applyTheme();
		endRow.setOnClickListener(endsClickListener);
		repeatOnRow.setOnClickListener(repeatOnClickListener);
		repeatAndRow.setOnClickListener(repeatAndClickListener);
		frequencyRow.setOnClickListener(frequencyClickListener);

		//handle restoring state from saved instance state or reading data from intent passed by previous activity
		if (savedInstanceState == null) {
			Intent intent = getActivityIntent();
			if (intent.hasExtra("CONFIGKEY")) {
				configData = intent.getParcelableExtra("CONFIGKEY");
			}
			isMultiTransfer = intent.getBooleanExtra("SUBSCRIPTION_FOR_MULTI_TRANSFER_LOAN", false);
		} else {
			configData = savedInstanceState.getParcelable(SAVE_CONFIG_DATA_KEY);
			isMultiTransfer = savedInstanceState.getBoolean(IS_MULTI_TRANSFER_MORTGAGE, false);
		}

		// Runs last: it needs both configData and the bound views, and it fills in a default
		// config if neither source supplied one.
		loadConfigState();
	}

	private static final int REQUEST_END_CONFIG = 1;
	private static final int REQUEST_DATE = 100;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result from the ends screen is applied; a cancelled one leaves the
		// current end rule untouched. The same object goes into both the row text and configData.
		if (requestCode == REQUEST_END_CONFIG && resultCode == Activity.RESULT_OK) {
			endConfig = data.getParcelableExtra("ENDCONFIGKEY");
			updateEndsText(endConfig);
			configData.setEndConfig(endConfig);
		}
	}

	public final void bindViews() {
		endsValue = (TextView) findViewById(R.id.ends_value);
		repeatOnValue = (TextView) findViewById(R.id.repeat_on_value);
		repeatAndValue = (TextView) findViewById(R.id.repeat_and_value);
		doneButton = (Button) findViewById(R.id.srt_config_done_button);
		dateLabel = (TextView) findViewById(R.id.srt_config_date_label);
		dateValue = (TextView) findViewById(R.id.srt_config_date_value);
		frequencyValue = (TextView) findViewById(R.id.repeat_frequency_value);
		dateRow = (LinearLayout) findViewById(R.id.srt_config_date_row);
		repeatOnRow = (RelativeLayout) findViewById(R.id.repeat_on_row);
		repeatAndRow = (RelativeLayout) findViewById(R.id.repeat_and_row);
		frequencyRow = (ConstraintLayout) findViewById(R.id.repeat_frequency_row);
		endRow = (RelativeLayout) findViewById(R.id.end_configuration_row);
	}

	/**
	 * Receives events only between onResume and onPause, while the fragment is registered. The
	 * invalid-date dialogs in dateSetListener are built with a DialogConfirmationEvent, and
	 * receiving one reopens the date picker.
	 */
	@Subscribe
	public void onConfirmationEvent(DialogConfirmationEvent event) {
		this.showDialog(REQUEST_DATE);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Only REQUEST_DATE gets a dialog built here; any other id goes to the superclass.
		setDialogId(id);
		if (id == REQUEST_DATE) {
			return createDatePicker();
		} else {
			return super.onCreateDialog(id);
		}
	}

	public final DatePickerDialog createDatePicker() {
		// Opens on today. onPrepareDialog then moves the picker to the stored start date.
		Date today = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(today);
		return new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {

		// Back cancels the screen with an empty result, so the caller keeps its previous
		// configuration. Returning true consumes the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = new Intent();
			getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
			finishActivity();
			return true;
		}

		return super.onKeyEvent(keyCode, event);
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		if (id == REQUEST_DATE) {
			DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
			Calendar calendar = Calendar.getInstance();
			// The stored start date is parsed with the same "MMM dd, yyyy" pattern that
			// dateSetListener and createDefaultConfig write, so the picker opens on it.
			calendar.setTimeInMillis(DateTimeUtils.parseDate(configData.getStartDate(), "MMM dd, yyyy").getTime());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DATE);

			datePickerDialog.getDatePicker().setMinDate(0);
			// Days before the start of tomorrow cannot be picked.
			datePickerDialog.getDatePicker().setMinDate(DateTimeUtils.getTomorrowStart().getTime());
			// With an end-date rule the latest selectable start is the end date itself. Otherwise
			// the limit is one year from today.
			if (endConfig.getEndsConfigKey().equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.value)) {
				datePickerDialog.getDatePicker().setMaxDate(DateTimeUtils.getDateYearsFromToday(1).getTime());
				datePickerDialog.getDatePicker().setMaxDate(DateTimeUtils.parseDate(endConfig.getEndsConfigValue(), "MMM dd, yyyy").getTime());
			} else {
				datePickerDialog.getDatePicker().setMaxDate(DateTimeUtils.getDateYearsFromToday(1).getTime());
				datePickerDialog.getDatePicker().setMaxDate(datePickerDialog.getDatePicker().getMaxDate());
			}

			// The stored date is applied after the limits, so the picker shows it within the
			// allowed range.
			datePickerDialog.getDatePicker().updateDate(year, month, dayOfMonth);
		}
	}

	@Override
	public void onOptionSelected(String selectedOption, BottomSheetTypes sheetType) {
		if (bottomSheetDialog != null) {
			bottomSheetDialog.dismiss();
		}
		// Local copy of configData's repeats object; it is written back to configData at the end
		// of the method.
		SRTRepeatsConfigurationData repeatsData = configData.getRepeatsConfig();

		// Switches on the field set when the sheet was opened, not on the parameter.
		switch (this.sheetType) {
			case FREQUENCY:
				SubscriptionFrequencyCondition.RepeatFrequency newRepeat = SubscriptionFrequencyCondition.RepeatFrequency.frequencyFromValue(selectedOption);
				// Re-lays out the rows for the new frequency, copying the old repeat values. The
				// branches below then overwrite those with defaults, so changing the frequency
				// resets the chosen days.
				applyFrequencyLayout(newRepeat);
				switch (newRepeat) {
					case WEEKLY:
					case BIWEEKLY:
					case EVERY4WEEKS:
					case EVERY8WEEKS:
						// After a weekly-type frequency, the next sheet is treated as a
						// day-of-week sheet.
						this.sheetType = BottomSheetTypes.DAYOFWEEK;
						repeatOnValue.setText(Utils.getResourceString(R.string.srt_default_day));
						repeatsData.setRepeatsOnValue(Utils.getResourceString(R.string.srt_default_day));
						break;
					case MONTHLY:
						this.sheetType = BottomSheetTypes.DAYOFMONTH;
						repeatOnValue.setText(Utils.getResourceString(R.string.srt_on_default_value));
						repeatsData.setRepeatsOnValue(Utils.getResourceString(R.string.srt_on_default_value));
						break;
					case MONTHLYTWICE:
						this.sheetType = BottomSheetTypes.DAYOFMONTH;
						repeatOnValue.setText(Utils.getResourceString(R.string.srt_on_default_value));
						repeatAndValue.setText(Utils.getResourceString(R.string.srt_and_default_value));
						repeatsData.setRepeatsOnValue(Utils.getResourceString(R.string.srt_on_default_value));
						repeatsData.setRepeatsAndValue(Utils.getResourceString(R.string.srt_and_default_value));
						break;
					default:
						break;
				}
				frequencyValue.setText(selectedOption);
				// Stored only after applyFrequencyLayout, which takes the frequency as an
				// argument, so the order does not matter for the layout.
				configData.setRepeatFrequency(newRepeat);
				break;
			case DAYOFWEEK:
				repeatsData.setRepeatsOnValue(selectedOption);
				repeatOnValue.setText(selectedOption);
				break;
			case DAYOFMONTH:
				// For MONTHLYTWICE, the pick goes to the second day when the "and" row opened the
				// sheet, and the flag is cleared afterwards. For every other frequency it goes to
				// the first day.
				if (configData.getRepeatFrequency() == SubscriptionFrequencyCondition.RepeatFrequency.MONTHLYTWICE) {
					if (selectingAndDay) {
						selectingAndDay = false;
						repeatsData.setRepeatsAndValue(selectedOption);
						repeatAndValue.setText(selectedOption);
					} else {
						repeatsData.setRepeatsOnValue(selectedOption);
						repeatOnValue.setText(selectedOption);
					}
				} else {
					repeatsData.setRepeatsOnValue(selectedOption);
					repeatOnValue.setText(selectedOption);
				}
				break;

		}
		configData.setRepeatsConfig(repeatsData);
	}

	@Override
	public void onResume() {
		// Registering in onResume and unregistering in onPause keeps onConfirmationEvent from
		// running while the fragment is not in the foreground.
		Utils.getCacheInstance().register(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		Utils.getCacheInstance().unregister(this);
		super.onPause();
	}

	// region Event Listeners
	// --------------- Event Listeners ---------------

	// Ends row
	public final View.OnClickListener endsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Hands the current end rule and start date to the ends screen. Its answer comes back
			// through onActivityResult with REQUEST_END_CONFIG.
			Intent intent = new Intent(hostContext, SRTCreateSubscriptionEndsConfigurationActivity.class);
			intent.putExtra("ENDCONFIGKEY", endConfig);
			intent.putExtra("STARTDATE", configData.getStartDate());
			startActivityForResult(intent, REQUEST_END_CONFIG);
		}
	};

	// Done button
	public final View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SRTRepeatsConfigurationData data = configData.getRepeatsConfig();
			// For MONTHLYTWICE the two days must differ and are stored in ascending order. For
			// example, picking 20 for "on" and 5 for "and" stores 5 first and 20 second. Equal
			// days show an information dialog and return without finishing.
			if (configData.getRepeatFrequency() == SubscriptionFrequencyCondition.RepeatFrequency.MONTHLYTWICE) {
				int day1 = Utils.parseCountOrDefault(SubscriptionFrequencyCondition.stringToDayOfMonth(data.getRepeatsOnValue()));
				int day2 = Utils.parseCountOrDefault(SubscriptionFrequencyCondition.stringToDayOfMonth(data.getRepeatsAndValue()));
				if (day1 == day2) {
					String title = Utils.getResourceString(R.string.Dialog_Information_Title);
					String message = Utils.getResourceString(R.string.srt_monthly_twice_equal_message);
					ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstanceWithIcon(title, -1, message, null);
					dialog.show(getFragmentManager(), getClass().getName());
					return;
				} else if (day1 > day2) {
					int temp = day1;
					day1 = day2;
					day2 = temp;
				}
				data.setRepeatsOnValue(SubscriptionFrequencyCondition.dayOfMonthToString(day1));
				data.setRepeatsAndValue(SubscriptionFrequencyCondition.dayOfMonthToString(day2));
			} else {
				// Frequencies without a day lose their first-day value. The second day is cleared
				// for every frequency other than MONTHLYTWICE.
				if (isDayless(configData.getRepeatFrequency())) {
					data.setRepeatsOnValue("");
				}
				data.setRepeatsAndValue("");
			}
			configData.setRepeatsConfig(data);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("CONFIGKEY", configData);
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			finishActivity();
		}
	};

	// Date Row
	public final View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showDialog(REQUEST_DATE);
		}
	};

	// Date Picker Listener
	public final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthIndex, int day) {
			// The month index is zero-based, as Calendar expects. The chosen day at midnight is
			// compared, in milliseconds, against the limits onPrepareDialog put on the picker.
			Calendar cal = new GregorianCalendar(year, monthIndex, day);
			Date originalDate = cal.getTime();
			// A date outside the limits is not stored. The information dialog carries a
			// DialogConfirmationEvent, which onConfirmationEvent handles by reopening the picker.
			if (cal.getTimeInMillis() < view.getMinDate()) {
				String title = Utils.getResourceString(R.string.Dialog_Information_Title);
				String message = Utils.getResourceString(R.string.invalid_date_message);
				ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstanceWithIcon(title, -1, message, new DialogConfirmationEvent());
				dialog.show(getFragmentManager(), getClass().getName());
			} else if (cal.getTimeInMillis() > view.getMaxDate()) {
				String title = Utils.getResourceString(R.string.Dialog_Information_Title);
				String message = Utils.getResourceString(R.string.invalid_date_message);
				ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstanceWithIcon(title, -1, message, new DialogConfirmationEvent());
				dialog.show(getFragmentManager(), getClass().getName());
			} else {
				// Written in "MMM dd, yyyy", the pattern onPrepareDialog parses. The ends screen
				// also receives this text as "STARTDATE".
				String result = DateTimeUtils.formatDateWithPattern(originalDate, "MMM dd, yyyy");
				dateValue.setText(result);
				configData.setStartDate(result);
			}
		}
	};

	// ## Bottom Sheets ##
	// FREQUENCY
	public final View.OnClickListener frequencyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sheetType = BottomSheetTypes.FREQUENCY;
			showBottomSheet();
		}
	};
	// REPEAT ON
	public final View.OnClickListener repeatOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears the flag so a leftover "and" state cannot redirect this pick. The sheet kind
			// follows the current frequency.
			selectingAndDay = false;
			sheetType = sheetTypeForFrequency();
			showBottomSheet();
		}
	};
	// REPEAT AND
	public final View.OnClickListener repeatAndClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectingAndDay = true;
			// Always a day-of-month sheet, since applyFrequencyLayout shows this row only for
			// MONTHLYTWICE.
			sheetType = BottomSheetTypes.DAYOFMONTH;
			showBottomSheet();
		}
	};

	// endregion

	// Modifies the margins of the frequency card view.
	private void applyTabletMargins() {
		// Applies only on a tablet in landscape, and sets left and right margins with zero top and
		// bottom.
		if (PlatformUtils.isTablet() && Utils.isLandscape()) {
			Resources resources = getResources();
			int horizontalMargin = resources.getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
			CardView frequencyConfigCardLayout = (CardView) rootView.findViewById(R.id.frequency_config_card_layout);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frequencyConfigCardLayout.getLayoutParams();
			params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
			frequencyConfigCardLayout.setLayoutParams(params);
		}
	}

	public final void applyTheme() {
		// Without the modern UI flag nothing is restyled and the layout's own styling stays.
		if (useModernUi) {
			// Labels get the secondary text colour and values the primary, all in the body font at
			// weight 400.
			int primaryText = brandingTheme.getTextPalette().getPrimary();
			final int secondaryLabelTextColor = brandingTheme.getTextPalette().getSecondary();
			Typeface bodyFont = brandingTheme.getBodyFontFamily().getTypeface(400);

			// Frequency Row
			TextView frequencyLabel = (TextView) findViewById(R.id.repeat_frequency_label);
			frequencyLabel.setTextColor(secondaryLabelTextColor);
			frequencyLabel.setTypeface(bodyFont);

			frequencyValue.setTextColor(primaryText);
			frequencyValue.setTypeface(bodyFont);

			// Repeat On Row
			TextView repeatOnLabel = (TextView) findViewById(R.id.repeat_first_label);
			repeatOnLabel.setTextColor(secondaryLabelTextColor);
			repeatOnLabel.setTypeface(bodyFont);

			repeatOnValue.setTextColor(primaryText);
			repeatOnValue.setTypeface(bodyFont);

			// Repeat And Row
			TextView repeatAndLabel = (TextView) findViewById(R.id.repeat_second_label);
			repeatAndLabel.setTextColor(secondaryLabelTextColor);
			repeatAndLabel.setTypeface(bodyFont);

			repeatAndValue.setTextColor(primaryText);
			repeatAndValue.setTypeface(bodyFont);


			// Date Row
			TextView dateLabel = (TextView) findViewById(R.id.srt_config_date_label);
			dateLabel.setTextColor(secondaryLabelTextColor);
			dateLabel.setTypeface(bodyFont);

			dateValue.setTextColor(primaryText);
			dateValue.setTypeface(bodyFont);

			// Ends Row
			TextView endsLabel = (TextView) findViewById(R.id.ends_label);
			endsLabel.setTextColor(secondaryLabelTextColor);
			endsLabel.setTypeface(bodyFont);

			endsValue.setTextColor(primaryText);
			endsValue.setTypeface(bodyFont);

			// Help Text
			TextView helpText = (TextView) findViewById(R.id.srt_config_help_text);
			helpText.setTextColor(secondaryLabelTextColor);
			helpText.setTypeface(bodyFont);
			
			styleButton(doneButton);

			applyTabletMargins();
		}
	}

	/**
	 * Gives the Done button a new background drawable, the theme's icon colour for text, the body
	 * font at weight 500 and the theme's button tint list.
	 */
	private void styleButton(Button button) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(ThemeResolver.instance.getHeaderColor());
		button.setBackgroundDrawable(gradientDrawable);
		button.setTextColor(brandingTheme.getIconColor());
		Typeface buttonFont = brandingTheme.getBodyFontFamily().getTypeface(500);
		button.setTypeface(buttonFont);
		button.setBackgroundTintList(brandingTheme.getButtonBackgroundColors());
	}

	// Creates the default data
	public final SRTConfigurationData createDefaultConfig() {
		SRTConfigurationData config = new SRTConfigurationData();
		SRTRepeatsConfigurationData repeats = new SRTRepeatsConfigurationData();
		SRTEndConfigurationData end = new SRTEndConfigurationData();

		config.setRepeatFrequency(SubscriptionFrequencyCondition.RepeatFrequency.ONETIME);
		// Written in the same pattern that onPrepareDialog parses.
		config.setStartDate(DateTimeUtils.formatDateWithPattern(DateTimeUtils.getTomorrowStart(), "MMM dd, yyyy"));

		end.setEndsConfigKey(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE.toString());
		end.setEndsConfigValue(Utils.getResourceString(R.string.srt_when_cancel_label));

		config.setRepeatsConfig(repeats);
		config.setEndConfig(end);

		return config;
	}

	// Sets up the screen from configData, creating a default config if none exists.
	public final void loadConfigState() {
		// Fills in the default when neither the intent nor saved state supplied a config.
		if (configData == null) {
			configData = createDefaultConfig();
		}
		SubscriptionFrequencyCondition.RepeatFrequency repeatFreq = configData.getRepeatFrequency();
		frequencyValue.setText(repeatFreq.value);
		// Both fields must be set before applyFrequencyLayout, which reads repeatsData and
		// endConfig.
		repeatsData = configData.getRepeatsConfig();
		endConfig = configData.getEndConfig();
		applyFrequencyLayout(repeatFreq);
	}

	// Returns the appropriate BottomSheetType based on configData's frequency type
	public final BottomSheetTypes sheetTypeForFrequency() {
		BottomSheetTypes sheetType;
		SubscriptionFrequencyCondition.RepeatFrequency frequencyType = configData.getRepeatFrequency();
		// Maps the current frequency to a sheet kind. DAILY and the weekly types give DAYOFWEEK,
		// and everything else, including MONTHLY and MONTHLYTWICE, gives DAYOFMONTH.
		switch (frequencyType) {
			case WEEKLY:
			case BIWEEKLY:
			case EVERY4WEEKS:
			case EVERY8WEEKS:
			case DAILY:
				sheetType = BottomSheetTypes.DAYOFWEEK;
				break;
			case MONTHLY:
				sheetType = BottomSheetTypes.DAYOFMONTH;
				break;
			case MONTHLYTWICE:
				sheetType = BottomSheetTypes.DAYOFMONTH;
				break;
            default:
                sheetType = BottomSheetTypes.DAYOFMONTH;
                break;
		}
		return sheetType;
	}

	// Creates a list of 1 - 31 String representations of days
	public final List<String> dayOfMonthOptions() {
		// Always 31 entries whatever the month; each label comes from dayOfMonthToString, so the
		// Done button can turn it back into a number.
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= 31; i++) {
			list.add(SubscriptionFrequencyCondition.dayOfMonthToString(i));
		}
		return list;
	}

	// Resets the layout to reflect the passed in repeat frequency.
	public final void applyFrequencyLayout(SubscriptionFrequencyCondition.RepeatFrequency repeatFrequency) {
		// Base state
		dateLabel.setText(Utils.getResourceString(R.string.srt_starts_label));
		dateValue.setText(configData.getStartDate());
		endRow.setVisibility(View.VISIBLE);
		// Now customize for Frequency
		switch (repeatFrequency) {
			// One-time transfers hide both repeat rows and the Ends row, relabel the date row, and
			// reset the end rule to no end date.
			case ONETIME:
				repeatOnRow.setVisibility(View.GONE);
				repeatAndRow.setVisibility(View.GONE);
				endRow.setVisibility(View.GONE);
				dateLabel.setText(Utils.getResourceString(R.string.srt_date_label));
				endConfig.setEndsConfigKey(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE.toString());
				endConfig.setEndsConfigValue(Utils.getResourceString(R.string.srt_when_cancel_label));
				break;
			case DAILY:
				repeatOnRow.setVisibility(View.GONE);
				repeatAndRow.setVisibility(View.GONE);
				break;
			case WEEKLY:
			case BIWEEKLY:
			case EVERY4WEEKS:
			case EVERY8WEEKS:
				repeatOnRow.setVisibility(View.VISIBLE);
				repeatAndRow.setVisibility(View.GONE);
				repeatOnValue.setText(repeatsData.getRepeatsOnValue());
				break;
			case MONTHLY:
				repeatOnRow.setVisibility(View.VISIBLE);
				repeatAndRow.setVisibility(View.GONE);
				repeatOnValue.setText(repeatsData.getRepeatsOnValue());
				break;
			case MONTHLYTWICE:
				repeatOnRow.setVisibility(View.VISIBLE);
				repeatAndRow.setVisibility(View.VISIBLE);
				repeatOnValue.setText(repeatsData.getRepeatsOnValue());
				repeatAndValue.setText(repeatsData.getRepeatsAndValue());
				break;
			// Frequencies not listed, such as the quarterly and yearly ones, hide both repeat rows
			// but keep the Ends row.
			default:
				repeatOnRow.setVisibility(View.GONE);
				repeatAndRow.setVisibility(View.GONE);
				break;
		}
		// ... and update Ends row
		updateEndsText(endConfig);
	}

	public final List<SubscriptionFrequencyCondition.RepeatFrequency> buildFrequencyOptions() {
		List<SubscriptionFrequencyCondition.RepeatFrequency> frequencyOptions = new ArrayList<>();

		// Multi-transfer subscriptions offer only one-time and monthly.
		if (isMultiTransfer) {
			frequencyOptions.add(SubscriptionFrequencyCondition.RepeatFrequency.ONETIME);
			frequencyOptions.add(SubscriptionFrequencyCondition.RepeatFrequency.MONTHLY);
		} else {
			List<String> scheduleTypesFrequencies = TransferUtils.getSrtFrequencies();

			// The configured list is shown in its own order, after a leading one-time entry. Each
			// key is mapped through frequencyFromKey.
			if (scheduleTypesFrequencies != null && !scheduleTypesFrequencies.isEmpty()) {
				// Show option for one time transfer
				frequencyOptions.add(SubscriptionFrequencyCondition.RepeatFrequency.ONETIME);
				for (String frequency : scheduleTypesFrequencies) {
					SubscriptionFrequencyCondition.RepeatFrequency repeatFreq = SubscriptionFrequencyCondition.RepeatFrequency.frequencyFromKey(frequency);
					frequencyOptions.add(repeatFreq);
				}
			} else { // fallback to all frequencies.
				// Fixed-size list of every enum value, used when no configured list is available.
				frequencyOptions = Arrays.asList(SubscriptionFrequencyCondition.RepeatFrequency.values());
			}
		}
		return frequencyOptions;
	}

	// Returns true if the passed in frequency doesn't require the user to select a day
	public final boolean isDayless(SubscriptionFrequencyCondition.RepeatFrequency frequency) {
		return (SubscriptionFrequencyCondition.RepeatFrequency.ONETIME == frequency
				|| SubscriptionFrequencyCondition.RepeatFrequency.DAILY == frequency
				|| SubscriptionFrequencyCondition.RepeatFrequency.QUARTERLY == frequency
				|| SubscriptionFrequencyCondition.RepeatFrequency.SEMIANNUALLY == frequency
				|| SubscriptionFrequencyCondition.RepeatFrequency.ANNUALLY == frequency);
	}

	// Displays the BottomSheet of data options based on this.sheetType
	public final void showBottomSheet() {
		// Retrieve Data
		String headerText = "";
		List list = null;
		// The header shows the "repeats" string for the frequency sheet and the "on" string for
		// both day sheets. The list is raw because its element type depends on the sheet.
		switch (sheetType) {
			case FREQUENCY:
				list = buildFrequencyOptions();
				headerText = Utils.getResourceString(R.string.srt_repeats_label);
				break;
			case DAYOFWEEK:
				list = Arrays.asList(SubscriptionFrequencyCondition.DayOfWeek.values());
				headerText = Utils.getResourceString(R.string.srt_on_label);
				break;
			case DAYOFMONTH:
				list = dayOfMonthOptions();
				headerText = Utils.getResourceString(R.string.srt_on_label);
				break;
		}

		bottomSheetDialog = new ExpandedBottomSheetDialog(getActivity());
		View view;
		if (useModernUi) {
			view = getLayoutInflater().inflate(R.layout.srt_config_bottomsheet_modern_ui, null);
		} else {
			view = getLayoutInflater().inflate(R.layout.srt_config_bottomsheet, null);
		}

		TextView header = (TextView) view.findViewById(R.id.srt_config_sheet_header);
		header.setText(headerText);

		if (useModernUi) {
			header.setTextColor(brandingTheme.getTextPalette().getPrimary());
			header.setTypeface(brandingTheme.getHeadingFontFamily().getTypeface(700));
		} else {
			header.setBackgroundColor(ThemeColors.getHeaderBackgroundColor());
		}

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.srt_config_sheet_list);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		ListDividerDecoration dividerDecoration = new ListDividerDecoration(getActivity(), R.drawable.recyclerview_divider);
		recyclerView.addItemDecoration(dividerDecoration);
		// The adapter is given this fragment and the sheet kind, so picks come back to
		// onOptionSelected.
		BottomSheetOptionAdapter adapter = new BottomSheetOptionAdapter(list, this, sheetType);
		recyclerView.setAdapter(adapter);

		bottomSheetDialog.setContentView(view);
		bottomSheetDialog.show();
		// Clearing the field on dismiss keeps onOptionSelected from dismissing a sheet that is
		// already gone.
		bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				bottomSheetDialog = null;
			}
		});
	}

	// Shows the passed in end configuration in the Ends row
	public final void updateEndsText(SRTEndConfigurationData setThisEnd) {
		// A transaction-count rule is shown as a plural phrase. For example, the value "5" gives
		// count 5, which both chooses the plural form and fills the number in. Any other rule
		// shows its stored value text as is.
		if (setThisEnd.getEndsConfigKey().equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
			int transactionCount = Utils.parseCountOrDefault(setThisEnd.getEndsConfigValue());
			endsValue.setText(Utils.getPluralString(R.plurals.srt_after_num_of_transfers_text, transactionCount, transactionCount));
		} else {
			endsValue.setText(setThisEnd.getEndsConfigValue());
		}
	}

	// Save important data if the activity is backgrounded
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Save configuration data
		savedInstanceState.putParcelable(SAVE_CONFIG_DATA_KEY, configData);
		// Both values are read back in onActivityCreated when savedInstanceState is not null.
		savedInstanceState.putBoolean(IS_MULTI_TRANSFER_MORTGAGE, isMultiTransfer);
	}


}
