/*
 * A dialog fragment that lets the user pick a date between a minimum and a maximum, and can
 * optionally block weekend days. newInstance stores the range, the initial date, the weekend flag
 * and the error message in the arguments. onCreateDialog reads them back and starts the DatePicker
 * at selectedDate. Every date change goes through onDateChanged, which either records the date or,
 * when weekends are disallowed, only switches the OK button and a red warning on or off. OK
 * reports the picker's current date to the listener and closes the dialog. onSaveInstanceState
 * keeps selectedDate when the fragment is recreated.
 */
package com.banking.bankinglibrary.components

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DatePickerFragment : DialogFragment(), DatePicker.OnDateChangedListener {
    /**
     * Comes from the arguments or from saved state in onCreateDialog. After that, onDateChanged
     * updates it only while allowWeekEnd is true.
     */
    var selectedDate: Date? = null
    var allowWeekEnd = true
    lateinit var datePicker: DatePicker
    lateinit var additionalWarning: TextView
    lateinit var additionalInfoDate: TextView
    private lateinit var weekEndErrorMsg: String
    /**
     * Set directly on the instance and not stored in the arguments. A fragment that the system
     * recreates has no listener until setDateChangedListener is called again.
     */
    private var dateChangedListener: DatePicker.OnDateChangedListener? = null
    companion object {
        const val MIN_DATE_KEY = "MIN_DATE_KEY"
        const val MAX_DATE_KEY = "MAX_DATE_KEY"
        const val INITIAL_DATE_KEY = "INITIAL_DATE_KEY"
        const val ALLOW_WEEK_END_KEY = "ALLOW_WEEK_END_KEY"
        const val WEEK_END_ERROR_MSG_KEY = "WEEK_END_ERROR_MSG_KEY"
        const val EXTRA_SELECTED_DATE_KEY = "EXTRA_SELECTED_DATE_KEY"


        /**
         * Reports the picker's current year, zero-based month and day, not selectedDate. The
         * dialog is dismissed whether or not a listener is set.
         */
        private fun onPositiveClick(fragment: DatePickerFragment, di: DialogInterface, i: Int) {
            with(fragment) {
                dateChangedListener?.also {
                    datePicker.run {
                        it.onDateChanged(this, year, month, dayOfMonth)
                    }
                }
                dismiss()
            }
        }

        private fun onNegativeClick(fragment: DatePickerFragment, di: DialogInterface, i: Int) {
            fragment.dismiss()
        }

        private fun getDefaultMinDate(): Long = Date().time
        /**
         * Falls back to the current time when args is null or has no MIN_DATE_KEY. In that case
         * days before today cannot be picked.
         */
        internal fun getMinDate(args: Bundle? = null): Long {
            return args?.let {
                return if (it.containsKey(MIN_DATE_KEY)) it.getLong(MIN_DATE_KEY) else getDefaultMinDate()
            } ?: getDefaultMinDate()
        }

        /**
         * The default maximum is the same calendar moment one year from now.
         */
        private fun getDefaultMaxDate(): Long {
            val calendar = GregorianCalendar()
            calendar.add(GregorianCalendar.YEAR, 1)
            return calendar.time.time
        }


        internal fun getMaxDate(args: Bundle? = null): Long {
            return args?.let {
                return if (it.containsKey(MAX_DATE_KEY)) it.getLong(MAX_DATE_KEY) else getDefaultMaxDate()
            } ?: getDefaultMaxDate()
        }


        /**
         * A null date is stored as a null serializable, and getInitialDate then falls back to now.
         */
        internal fun newInstance(
            minDate: Long,
            maxDate: Long,
            date: Date?,
            onDateChangedListener: DatePicker.OnDateChangedListener?,
            isWeekEndAllowed: Boolean = true,
            weekEndErrorMsg: String = Utils.getResourceString(R.string.week_end_default_error_msg)
        ): DatePickerFragment {
            return DatePickerFragment().apply {
                setDateChangedListener(onDateChangedListener)
                arguments = Bundle().apply {
                    putLong(MIN_DATE_KEY, minDate)
                    putLong(MAX_DATE_KEY, maxDate)
                    putSerializable(INITIAL_DATE_KEY, date)
                    putBoolean(ALLOW_WEEK_END_KEY, isWeekEndAllowed)
                    putString(WEEK_END_ERROR_MSG_KEY, weekEndErrorMsg)
                }
            }
        }
    }

    /**
     * Returns now when the bundle is null, has no INITIAL_DATE_KEY, or holds null under it.
     */
    private  fun getInitialDate(bundle: Bundle?): Date {
        val result: Date = Date()
        bundle?.run {
            if (containsKey(INITIAL_DATE_KEY)) {
                return getSerializable(INITIAL_DATE_KEY) as Date? ?: result
            }
        }
        return result
    }

    private fun getSavedSelectedDate(savedInstanceState: Bundle?): Date {
        val result: Date = Date()
        savedInstanceState?.run {
            if (containsKey(EXTRA_SELECTED_DATE_KEY)) {
                return getSerializable(EXTRA_SELECTED_DATE_KEY) as Date
            }
        }
        return result
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_SELECTED_DATE_KEY,selectedDate)
    }

    fun setDateChangedListener(listener: DatePicker.OnDateChangedListener?) {
        dateChangedListener = listener
    }

    /**
     * Ignores null, so an existing selection is never cleared by a null date.
     */
    private  fun updateSelectedDate(date: Date?) {
        date?.run {
            selectedDate = date
        }
    }

    /**
     * By onResume the dialog has been shown, so its OK button exists. Re-running onDateChanged for
     * the shown date brings the button and the warning in line with a weekend date that was
     * preselected or restored.
     */
    override fun onResume() {
        super.onResume()
        updateSelectedDate(selectedDate)
        onDateChanged(datePicker, datePicker.year, datePicker.month, datePicker.dayOfMonth)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val activity: FragmentActivity? = activity
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(R.layout.custom_date_picker_layout, null)
        datePicker = v.findViewById(R.id.date_picker_view)
        additionalWarning = v.findViewById(R.id.date_picker_additional_warning)
        additionalInfoDate = v.findViewById(R.id.date_picker_additional_info_date)
        arguments?.run {
            allowWeekEnd = getBoolean(ALLOW_WEEK_END_KEY)
            weekEndErrorMsg = "${getString(WEEK_END_ERROR_MSG_KEY)}"

            // On first creation the initial date comes from the arguments. On recreation it comes
            // from the value saved in onSaveInstanceState.
            selectedDate = when (savedInstanceState) {
                null -> getInitialDate(this)
                else -> getSavedSelectedDate(savedInstanceState)
            }
        }

        // A new GregorianCalendar starts at now, so the picker opens on today unless selectedDate
        // is set.
        val instance: Calendar = GregorianCalendar()
        selectedDate?.run {
            instance.time = this
        }

        with(instance) {
            // Calendar.MONTH is zero-based, as DatePicker expects. Passing this fragment as the
            // listener routes every change into onDateChanged.
            datePicker.init(
                get(GregorianCalendar.YEAR),
                get(GregorianCalendar.MONTH),
                get(GregorianCalendar.DAY_OF_MONTH),
                this@DatePickerFragment)
        }

        with(datePicker) {
            Companion.apply {
                // Inside with(datePicker), minDate and maxDate refer to the picker's own range,
                // while the helpers come from the companion.
                minDate = getMinDate(arguments)
                maxDate = getMaxDate(arguments)
            }
        }

        builder.setPositiveButton(Utils.getResourceString(R.string.AlertButton_OK)) { di, i ->
            onPositiveClick(this, di, i)
        }
        builder.setNegativeButton(Utils.getResourceString(R.string.bill_pay_date_picker_cancel_button)) { di, i ->
            onNegativeClick(this, di, i)
        }
        builder.setView(v)
        builder.setCancelable(false)
        return builder.create()
    }

    private fun toDate(year: Int, monthOfYear: Int, dayOfMonth: Int): Date {
        val calendar = GregorianCalendar(year, monthOfYear, dayOfMonth)
        val day = calendar.get(GregorianCalendar.DAY_OF_WEEK)
        return calendar.time
    }

    /**
     * Enables or disables the dialog's OK button.
     */
    private fun setOkButtonEnabled(enable: Boolean) {
        (dialog as AlertDialog?)?.run{
            getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = enable
        }
    }

    /**
     * For example, with allowWeekEnd false, a change to a day whose DAY_OF_WEEK is SATURDAY
     * disables OK and shows the message in red. Moving to a weekday hides the warning and enables
     * OK again. In both cases selectedDate is left unchanged.
     */
    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        when(allowWeekEnd) {
            true -> updateSelectedDate(toDate(year, monthOfYear, dayOfMonth))
            else -> {
                // The month argument is zero-based, matching the DatePicker callback, so
                // monthOfYear 0 means January.
                val thisDay = GregorianCalendar(year, monthOfYear , dayOfMonth)
                val day = thisDay.get(GregorianCalendar.DAY_OF_WEEK)
                when(day) {
                    GregorianCalendar.SUNDAY,GregorianCalendar.SATURDAY -> {
                        setOkButtonEnabled(false)
                        additionalWarning.visibility= View.VISIBLE
                        additionalWarning.text=weekEndErrorMsg
                        additionalWarning.setTextColor(Color.RED)
                    }
                    else -> {
                        additionalWarning.visibility= View.GONE
                        setOkButtonEnabled(true)
                    }
                }
            }
        }
    }
}
