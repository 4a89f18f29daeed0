package approval.ui

import android.os.Parcelable
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import g3.ApprovalTarget

/**
 * One row of the pending-approvals list (a payment, a template or a user) with the state of its
 * buttons and dialogs; it travels between the approval screens as a Parcelable.
 */
interface ApprovalRow : Parcelable, ApprovalTarget {
    var showDialog: Boolean
    var showButtons: Boolean
    var approval: Boolean
    var decline: Boolean
    var vipOnly: Boolean
    var processed: Boolean

    fun getKind(): String
    fun getId(): Long
    fun getPayload(): Any?
    override fun getType(): Int
    fun getApprovalType(): String
    fun getApprovalItemId(): String
    fun isSameItem(obj: Any?): Boolean

    // The approvals list (ApprovalsFragment) reads the same state under these names.
    fun isApproveSelected() = approval
    fun setApproveSelected(selected: Boolean) { approval = selected }
    fun isDeclineSelected() = decline
    fun setDeclineSelected(selected: Boolean) { decline = selected }
    fun isSwiped() = showButtons
    fun setSwiped(swiped: Boolean) { showButtons = swiped }
    fun setConfirmPending(pending: Boolean) { showDialog = pending }
    fun isCompleted() = processed
    fun setCompleted(completed: Boolean) { processed = completed }
    fun isTokenEnforced() = vipOnly
    fun setTokenEnforced(enforced: Boolean) { vipOnly = enforced }
    fun isSameAs(other: Any?) = isSameItem(other)
    fun getGuid() = getApprovalItemId()
    fun getItemId() = getApprovalItemId()
    fun getTypeCode() = getApprovalType()
    // No screen marks a row for a retry, so no row is waiting for one.
    fun isRetryPending() = false

    // The list adapter (ApprovalListAdapter) reads them under these: a pending row shows its
    // buttons, rows of one kind share a header and a section.
    fun isPending() = showButtons
    fun setApproved(approved: Boolean) { approval = approved }
    fun setDeclined(declined: Boolean) { decline = declined }
    fun data() = getPayload()
    fun headerId() = getId()
    fun sectionTitle(): String? = getKind()

    // The approval detail screen (ApprovalTarget) reads it under these: the item shown, the action
    // confirmed there (decline once chosen, else approve) and a payment's type.
    override fun getTarget(): Any? = getPayload()
    override fun isApproveAction() = !decline
    override fun isDeclineAction() = decline
    override fun paymentType(): String? = (getPayload() as? BusinessPaymentApprovalsDataContainer.Payment)?.type
}
