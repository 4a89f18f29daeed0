/*
 * Non-interactive header fragment for the out-of-band approval flow that inflates a fixed layout.
 * It keeps the approval target, taken from the launching intent on first creation or from saved
 * state after recreation, and writes it back on save.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.ControllerFragment
import com.banking.bankinglibrary.utils.Utils
import g3.ApprovalTarget

class ApprovalOOBInitiateHeaderFragment : ControllerFragment() {


    var approvalTarget: ApprovalTarget? = null

    override fun isInteractive(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The keys match onSaveInstanceState, so either path yields the same target.
        approvalTarget = if (savedInstanceState == null) {
            val intent = getActivityIntent()
            intent.getParcelableExtra<Parcelable>(Utils.getString(R.string.target)) as ApprovalTarget?
        } else {
            savedInstanceState.getParcelable<Parcelable>(Utils.getString(R.string.target)) as ApprovalTarget?
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(Utils.getString(R.string.target), approvalTarget as Parcelable?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentView =
            inflater.inflate(R.layout.approval_oob_header_layout, null)
        return parentView
    }

    /**
     * Returns null for every dialog id, so this header creates no dialogs.
     */
    override fun createDialog(which: Int): Dialog? {

        return null
    }

}
