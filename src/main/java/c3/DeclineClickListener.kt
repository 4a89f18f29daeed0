package c3

import android.view.View
import approval.ui.ApprovalRow
import com.banking.bankinglibrary.activities.fragment.ApprovalDetailFragment

/** The approval detail's Decline: the item's action becomes decline, to be confirmed. */
class DeclineClickListener(val fragment: ApprovalDetailFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        (fragment.approvalTarget as? ApprovalRow)?.setDeclineSelected(true)
        fragment.showConfirmDialog(fragment.approvalTarget)
    }
}
