package com.banking.bankinglibrary.components;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.bankinglibrary.utils.BusinessDateUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date picker for the bill pay flow that handles business days.
 */
public class BillPayDatePickerDialog extends DialogFragment implements DatePicker.OnDateChangedListener
{
    public DatePicker datePicker;

    public Date selectedDate;

    public View modelRow;

    public View additionalInfoRow;

    public TextView additionalWarning;

    public TextView modelDate;

    public TextView modelLabel;

    public TextView additionalInfoDate;

    public DatePicker.OnDateChangedListener dateChangedListener;


    /**
     * Creates a new instance that implements the provided listener for date change events
     */
    public static BillPayDatePickerDialog newInstance(final long minDate, final long maxDate, final Date initialDate,
            final DatePicker.OnDateChangedListener listner)
    {
        // The listener is held in a field, not in the arguments bundle, so a dialog recreated by
        // the system has none and OK only dismisses.
        BillPayDatePickerDialog instance = new BillPayDatePickerDialog();
        instance.setDateChangedListener(listner);
        Bundle bundle = new Bundle();
        // Bounds are epoch milliseconds. When a key is missing, the getters fall back to now and
        // to one year ahead.
        bundle.putLong(Constants.MIN_DATE_KEY, minDate);
        bundle.putLong(Constants.MAX_DATE_KEY, maxDate);
        bundle.putSerializable(Constants.INITIAL_DATE_KEY, initialDate);
        instance.setArguments(bundle);
        return instance;
    }


    /**
     * Sets the date changed listener for this dialog
     *
     * @param listener listener to be called when the date is changed
     */
    public void setDateChangedListener(final DatePicker.OnDateChangedListener listener)
    {
        this.dateChangedListener = listener;
    }


    /**
     * Enables or disables the positive button for the custom dialog layout
     *
     * @param enabled
     *         true to enable, false to disable
     */
    public final void setPositiveButtonEnabled(final boolean enabled)
    {
        // extract the dialog instance
        AlertDialog alert = (AlertDialog) getDialog();
        // guard against odd cases like screen rotation
        if (alert != null)
        {
            // extract the POSITIVE button ( typically an OK button )
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            // and enable or disable it
            okButton.setEnabled(enabled);
        }
    }


    /**
     * Converts the provided arguments to a java.util.Date instance
     *
     * @param year       the year value
     * @param month      the month value
     * @param dayOfMonth the date of month
     * @return a java.util.Date instance representing the provided arguments
     */
    public final Date toDate(final int year, final int month, final int dayOfMonth)
    {
        // month is zero-based as in Calendar and DatePicker, so 0 is January; the time is midnight
        // in the default time zone.
        Date date = new GregorianCalendar(year, month, dayOfMonth).getTime();
        return date;
    }


    /**
     * Updates the payment model label and dates
     *
     * @param businessDate the business date to display
     */
    public final void updateBillPayInfo(final BusinessDate businessDate)
    {
        // With the SEND_ON model the send date fills the main row and a known delivery date fills
        // the extra row. Any other model shows the delivery date in the main row.
        Date paymentDate = businessDate.getPaymentDate();
        modelRow.setVisibility(View.VISIBLE);
        // check for additional info date
        Date deliveryDate = businessDate.getExpectedDeliveryDate();
        // match the configured payment model
        if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel())
        {
            // set the model
            if (paymentDate != null)
            {
                String modelFormat = Utils.getResourceString(R.string.bill_pay_send_on);
                String modelDateText = DateFormat.getDateInstance(DateFormat.MEDIUM, Utils.getSupportedLocale()).format(paymentDate);
                modelLabel.setText(modelFormat);
                modelLabel.setContentDescription(modelFormat);
                modelDate.setText(modelDateText);
                modelDate.setContentDescription(modelDateText);
            }
            // and set the delivery date when available
            if (deliveryDate != null)
            {
                additionalInfoRow.setVisibility(View.VISIBLE);

                String deliveryModelDateText = DateFormat.getDateInstance(DateFormat.MEDIUM, Utils.getSupportedLocale()).format(deliveryDate);
                additionalInfoDate.setText(deliveryModelDateText);
                additionalInfoDate.setContentDescription(deliveryModelDateText);
            }
        }
        // else if we have a delivery date
        else if (null != deliveryDate)
        {
            // delivery model is configured
            String modelFormat = Utils.getResourceString(R.string.bill_pay_deliver_by);
            String modelDateText = DateFormat.getDateInstance(DateFormat.MEDIUM, Utils.getSupportedLocale()).format(deliveryDate);
            modelLabel.setText(modelFormat);
            modelLabel.setContentDescription(modelFormat);
            modelDate.setText(modelDateText);
            modelDate.setContentDescription(modelDateText);
        }
    }


    /**
     * Uses the date instance to manage the state and display of information for the user
     *
     * @param date
     *         the new date the user has selected
     */
    public final void updateSelectedDate(final Date date)
    {
        // A null date leaves both the selection and the UI unchanged.
        if (date != null)
        {
            selectedDate = date;
            // Looked up before the business-day check but only used when the day qualifies.
            BusinessDate selectedBusinessDate = BusinessDateUtils.getBusinessDate(date.getTime());
            // turn off the models while we use the business date apis
            modelRow.setVisibility(View.GONE);
            additionalInfoRow.setVisibility(View.GONE);
            additionalWarning.setVisibility(View.GONE);

            if (BusinessDateUtils.isBusinessDate(date))
            {
                // Has no effect before the dialog exists, which is why onResume repeats this call.
                setPositiveButtonEnabled(true);
                // check to see if the provided data requires updating the UI
                updateBillPayInfo(selectedBusinessDate);
            }
            // the selected date is not an available business day
            else
            {
                setPositiveButtonEnabled(false);
                additionalWarning.setVisibility(View.VISIBLE);
                additionalWarning.setText(Utils.getResourceString(R.string.bill_pay_business_date_error));
            }

        }
    }


    /**
     * Retrieves the initial date we will use to set the start
     * event of this view from the provided arguments
     * This will default to today based upon the device settings
     *
     * @param args
     *         arguments bundle from the fragment
     * @return date to start this picker from
     */
    private Date getInitialDate(final Bundle args)
    {
        Date initialDate = new Date();
        if ((args != null) && (args.getSerializable(Constants.INITIAL_DATE_KEY) != null))
        {
            initialDate = (Date) args.getSerializable(Constants.INITIAL_DATE_KEY);
        }

        return initialDate;
    }


    /**
     * Retrieves the min date from the provided bundle.
     *
     * @param args
     *         arguments bundle from the fragment
     * @return min date to set on the DatePicker
     */
    private long getMinDate(final Bundle args)
    {
        long minDate = new Date().getTime();
        if ((args != null) && args.containsKey(Constants.MIN_DATE_KEY))
        {
            minDate = args.getLong(Constants.MIN_DATE_KEY);
        }

        return minDate;
    }


    /**
     * Retrieves the max date from the provided bundle
     *
     * @param args
     *         arguments bundle from the fragment
     * @return max date to set on the DatePicker
     */
    private long getMaxDate(final Bundle args)
    {
        // Default maximum is one year from now.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.YEAR, 1);
        long maxDate = calendar.getTime().getTime();
        if ((args != null) && args.containsKey(Constants.MAX_DATE_KEY))
        {
            maxDate = args.getLong(Constants.MAX_DATE_KEY);
        }

        return maxDate;
    }


    /**
     * Extract the last selected date to be used to reset the view
     *
     * @param savedInstance
     *         bundle containing the last selected date
     */
    private Date getSavedSelectedDate(final Bundle savedInstance)
    {
        Date selectedDate = new Date();
        if ((savedInstance != null) && savedInstance.containsKey(Constants.EXTRA_SELECTED_DATE_KEY))
        {
            selectedDate = (Date) savedInstance.getSerializable(Constants.EXTRA_SELECTED_DATE_KEY);
        }
        return selectedDate;
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // The dialog returned by the superclass is discarded; this method builds its own.
        super.onCreateDialog(savedInstanceState);
        FragmentActivity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the AlertDialog supplies the container once the view
        // is set.
        @SuppressLint("InflateParams") View dateView = inflater.inflate(R.layout.bill_pay_date_picker_layout, null);
        datePicker = dateView.findViewById(R.id.date_picker_view);
        modelRow = dateView.findViewById(R.id.bill_pay_date_picker_model_row);
        additionalInfoRow = dateView.findViewById(R.id.bill_pay_date_picker_additional_info_row);
        additionalWarning = dateView.findViewById(R.id.bill_pay_date_picker_additional_warning);

        modelDate = dateView.findViewById(R.id.bill_pay_date_picker_model_date);
        modelLabel = dateView.findViewById(R.id.bill_pay_date_picker_model_label);
        additionalInfoDate = dateView.findViewById(R.id.bill_pay_date_picker_additional_info_date);

        Bundle args = getArguments();
        // use saved values if available ( e.g. orientation change )
        if (savedInstanceState != null)
        {
            // A saved selection wins over the initial-date argument, so the user's pick survives
            // recreation.
            selectedDate = getSavedSelectedDate(savedInstanceState);
        }
        // otheriwse reach into the arguments
        else
        {
            selectedDate = getInitialDate(args);
        }
        // initialize to the provided date, or to now
        Calendar today = new GregorianCalendar();
        today.setTime(selectedDate);
        int currentYear = today.get(Calendar.YEAR);
        int currentMonth = today.get(Calendar.MONTH);
        int currentDay = today.get(Calendar.DATE);
        // Passing this as the listener makes every change in the picker re-check the business day.
        datePicker.init(currentYear, currentMonth, currentDay, this);

        // establish min and max when provided
        datePicker.setMinDate(getMinDate(args));
        datePicker.setMaxDate(getMaxDate(args));

        builder.setPositiveButton(Utils.getResourceString(R.string.AlertButton_OK), new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, final int which)
            {
                // notify the listener
                if (dateChangedListener != null)
                {
                    // The listener gets the picker's current values, with a zero-based month,
                    // rather than selectedDate.
                    dateChangedListener.onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                dismiss();
            }
        });

        // support the negative button
        builder.setNegativeButton(Utils.getResourceString(R.string.bill_pay_date_picker_cancel_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                dismiss();
            }
        });

        builder.setView(dateView);

        // disable hitting of back button from dismissing this dialog ( we need the user to explicitly pick OK or cancel )
        builder.setCancelable(false);

        return builder.create();
    }


    @Override
    public void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
    {
        Date selectedDate = toDate(year, monthOfYear, dayOfMonth);
        updateSelectedDate(selectedDate);
    }


    @Override
    public void onResume()
    {
        // Runs after onCreateDialog has returned the dialog, so the OK button can now be enabled
        // or disabled.
        super.onResume();
        // ensure that the message and
        // button state is initialized correctly
        updateSelectedDate(selectedDate);
    }


    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back by getSavedSelectedDate when onCreateDialog runs again.
        outState.putSerializable(Constants.EXTRA_SELECTED_DATE_KEY, selectedDate);
    }


    /**
     * All constants that will be kept in this class
     */
    private interface Constants
    {
        String EXTRA_SELECTED_DATE_KEY = "EXTRA_SELECTED_DATE_KEY";

        String INITIAL_DATE_KEY = "INITIAL_DATE_KEY";

        String MAX_DATE_KEY = "MAX_DATE_KEY";

        String MIN_DATE_KEY = "MIN_DATE_KEY";
    }
}
