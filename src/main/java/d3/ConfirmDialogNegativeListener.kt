package d3

import android.content.DialogInterface
import approval.ui.ApprovalRow
import com.banking.bankinglibrary.activities.fragment.ApprovalDetailFragment

/** No on the approval detail's confirmation: nothing is submitted and a chosen decline is dropped. */
class ConfirmDialogNegativeListener(val fragment: ApprovalDetailFragment, val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        (fragment.approvalTarget as? ApprovalRow)?.setDeclineSelected(false)
        dialog?.dismiss()
    }
}
