package c3

import android.app.DatePickerDialog
import android.view.View
import com.banking.bankinglibrary.activities.fragment.ApprovalDetailFragment
import u5.DateFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The approval detail's delivery date: a tap opens a date picker on the date shown, and the date
 * picked is shown (MM/dd/yyyy) and sent back with the confirmed action.
 */
class DateClickListener(val fragment: ApprovalDetailFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val format = SimpleDateFormat(DateFormatter.DISPLAY_PATTERN, Locale.US)
        val shown = Calendar.getInstance()
        runCatching { format.parse(fragment.dateTxtView.text.toString()) }.getOrNull()?.let { shown.time = it }
        DatePickerDialog(view.context, { _, year, month, day ->
            shown.set(year, month, day)
            fragment.dateTxtView.text = format.format(shown.time)
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show()
    }
}
