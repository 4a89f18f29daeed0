/*
 * Adapts a list of AccountInfo for a spinner-style picker, showing each account's accountTitle.
 * The closed view and the drop-down rows inflate separate layouts, reuse any recycled view, and
 * take their typeface from the shared RdcSchema. Only the closed view also gets the schema's text
 * color and has its left and right padding cleared.
 */
package deposit

import account.AccountInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.views.RdcSchema
import com.alvetec.rdcframework.views.ViewUtils

/**
 * Resource id 0 goes to ArrayAdapter because both getView and getDropDownView inflate their own
 * layouts here.
 */
class AccountAdapter(context: Context, listAccounts: ArrayList<AccountInfo> ) : ArrayAdapter<AccountInfo>(context, 0, listAccounts) {
    /**
     * A singleton that supplies the typeface and the text color for every row.
     */
    private val colorHelper:RdcSchema = RdcSchema.getInstance()

    private fun bindDropDownView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        // Inflate only when there is no recycled row; attachToRoot false lets the spinner add the
        // view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rdc_picker_accounts_dropdown, parent, false)
        }
        val accountLabel = convertView!!.findViewById<View>(R.id.labelDepositAccount) as TextView
        ViewUtils.applyTypeface(accountLabel, colorHelper.getTypeface())

        val item = getItem(position)

        // If getItem returns null, the label keeps whatever text the view already had.
        if (item != null) {
            accountLabel.text = item.accountTitle
        }

        return convertView
    }

    private fun bindView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rdc_picker_accounts_view, parent, false)
        }
        val accountLabel = convertView!!.findViewById<View>(R.id.labelDepositAccount) as TextView
        ViewUtils.applyTypeface(accountLabel, colorHelper.getTypeface())
        // Only the closed view is recolored, so drop-down rows keep the color set in their layout.
        accountLabel.setTextColor(colorHelper.getTextColor(accountLabel.context))

        val item = getItem(position)

        if (item != null) {
            accountLabel.text = item.accountTitle
        }
        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindDropDownView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        convertView = bindView(position, convertView, parent)
        // This runs on every call, so recycled views also lose their left and right padding while
        // keeping top and bottom.
        convertView.setPadding(0, convertView.paddingTop, 0, convertView.paddingBottom)

        return convertView
    }
}
