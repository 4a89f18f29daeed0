package d3

import android.content.DialogInterface
import android.view.View
import approval.ui.ApprovalRow
import com.banking.bankinglibrary.activities.fragment.ApprovalDetailFragment
import com.banking.bankinglibrary.utils.Utils
import events.ApprovalConfirmedEvent
import g3.ApprovalTarget

/**
 * Yes on the approval detail's confirmation: the item's action is confirmed and posted to the
 * detail screen (with the delivery date when the screen offers one), which returns it to the list.
 */
class ConfirmDialogPositiveListener(
    val fragment: ApprovalDetailFragment,
    val target: ApprovalTarget?,
    val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        (target as? ApprovalRow)?.setApproveSelected(target.isApproveAction())
        val date = if (fragment.dateTxtView.visibility == View.VISIBLE) fragment.dateTxtView.text.toString() else null
        Utils.getCacheInstance().post(ApprovalConfirmedEvent(target, date))
    }
}
