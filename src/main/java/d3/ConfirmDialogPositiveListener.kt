package d3

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.view.View
import approval.ui.ApprovalRow
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ApprovalDetailFragment
import com.banking.bankinglibrary.utils.Utils
import g3.ApprovalTarget

/**
 * Yes on the approval detail's confirmation: the item goes back to the approvals list with the
 * action confirmed (and the delivery date when the screen offers one), which submits it.
 */
class ConfirmDialogPositiveListener(
    val fragment: ApprovalDetailFragment,
    val target: ApprovalTarget?,
    val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        (target as? ApprovalRow)?.setApproveSelected(target.isApproveAction())
        val result = Intent().putExtra(Utils.getString(R.string.target), target as Parcelable?)
        if (fragment.dateTxtView.visibility == View.VISIBLE) {
            result.putExtra(Utils.getString(R.string.date_key), fragment.dateTxtView.text.toString())
        }
        fragment.requireActivity().setResult(Activity.RESULT_OK, result)
        fragment.requireActivity().finish()
    }
}
