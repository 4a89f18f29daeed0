/*
 * Shows a platform date picker seeded with an initial date and optionally bounded by minimum and
 * maximum times in epoch milliseconds. newInstance stores the bounds and the initial date in the
 * arguments, and onCreateDialog reads them back through the getters. On recreation, the date in
 * the saved state takes precedence over the argument date. The caller's OnDateSetListener is
 * passed directly to the platform dialog.
 */
package app.banking.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

	/**
	 * Held only in this field, not in the arguments; it is handed unchanged to the platform
	 * dialog.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener;

	/**
	 * Set when the dialog is created and written to the saved state under selected_date.
	 */
	public Date selectedDate;

	/**
	 * Pass -1 for either bound to leave that side unrestricted; a null date makes the picker start
	 * at the current date.
	 */
	public static DatePickerFragment newInstance(final long minimumDate, final long maximumDate, final Date date, final DatePickerDialog.OnDateSetListener dateSetListener) {
		final DatePickerFragment fragment = new DatePickerFragment();
		fragment.setDateSetListener(dateSetListener);
		final Bundle arguments = new Bundle();
		arguments.putLong("minimum_date", minimumDate);
		arguments.putLong("maximum_date", maximumDate);
		arguments.putSerializable("initial_date", date);
		fragment.setArguments(arguments);
		return fragment;
	}

	public final Dialog createDialog(final long minimumDate, final long maximumDate, final Date initialDate) {
		final FragmentActivity fragmentActivity = getActivity();
		final Calendar cal = Calendar.getInstance();
		cal.setTime(initialDate);
		// Calendar.MONTH is zero-based, matching the month argument DatePickerDialog expects, so
		// no adjustment is needed.
		final DatePickerDialog datePicker = new DatePickerDialog(fragmentActivity, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// -1 is the sentinel for "no bound", so a real bound of exactly -1 ms cannot be expressed.
		if (minimumDate != -1) {
			datePicker.getDatePicker().setMinDate(minimumDate);
		}
		if (maximumDate != -1) {
			datePicker.getDatePicker().setMaxDate(maximumDate);
		}
		// The empty title replaces the date header that the platform dialog would otherwise show
		// as its title.
		datePicker.setTitle("");
		return datePicker;
	}

	public final Date getInitialDate(final Bundle arguments) {
		// Missing arguments or a missing or null date fall back to the current date.
		return arguments != null && arguments.getSerializable("initial_date") != null ? (Date) arguments.getSerializable("initial_date") : new Date();
	}

	/**
	 * Returns -1, meaning unbounded, when there are no arguments or the key is absent.
	 */
	public final long getMaximumDate(final Bundle arguments) {
		return arguments != null && arguments.containsKey("maximum_date") ? arguments.getLong("maximum_date") : -1;
	}

	public final long getMinimumDate(final Bundle arguments) {
		return arguments != null && arguments.containsKey("minimum_date") ? arguments.getLong("minimum_date") : -1;
	}

	public final Date getSelectedDate(final Bundle savedInstanceState) {
		// A saved state without the key falls back to the current date.
		return savedInstanceState != null && savedInstanceState.containsKey("selected_date") ? (Date) savedInstanceState.getSerializable("selected_date") : new Date();
	}

	public void setDateSetListener(final DatePickerDialog.OnDateSetListener dateSetListener) {
		this.dateSetListener = dateSetListener;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		final long minimumDate = getMinimumDate(arguments);
		final long maximumDate = getMaximumDate(arguments);
		// Saved state wins over the arguments, so a recreated dialog reopens on the date that was
		// saved.
		final Date initialDate = savedInstanceState != null ? getSelectedDate(savedInstanceState) : getInitialDate(arguments);
		this.selectedDate = initialDate;
		return createDialog(minimumDate, maximumDate, initialDate);
	}

	@Override
	public void onSaveInstanceState(final Bundle bundledAttributes) {
		super.onSaveInstanceState(bundledAttributes);
		bundledAttributes.putSerializable("selected_date", selectedDate);
	}
}
