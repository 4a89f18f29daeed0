/*
 * Supplies rows for a dropdown of loan overpayment options. The base ArrayAdapter builds each row,
 * and getView then gives the row an accessibility label.
 */
package app.banking.dialogs

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.fragment.app.FragmentActivity

import com.banking.bankinglibrary.utils.TransferUtils

/**
 * Overpayment option list (used in dropdown), decorated to add content description.
 */
class OverpaymentOptionAdapter(
        context: FragmentActivity,
        resource: Int,
        values: List<TransferUtils.LoanOverpaymentDisplayOption>
) : ArrayAdapter<TransferUtils.LoanOverpaymentDisplayOption>(context, resource, values) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val itemValue = getItem(position)

        // The label is the option's toString text, the same text the base adapter shows. A missing
        // item sets the description to null rather than to the text "null".
        view.contentDescription = itemValue?.toString()

        return view
    }
}
