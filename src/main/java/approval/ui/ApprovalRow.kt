package approval.ui

import android.os.Parcelable

/**
 * One row of the pending-approvals list (a payment, a template or a user) with the state of its
 * buttons and dialogs; it travels between the approval screens as a Parcelable.
 */
interface ApprovalRow : Parcelable {
    var showDialog: Boolean
    var showButtons: Boolean
    var approval: Boolean
    var decline: Boolean
    var vipOnly: Boolean
    var processed: Boolean

    fun getKind(): String
    fun getId(): Long
    fun getPayload(): Any?
    fun getType(): Int
    fun getApprovalType(): String
    fun getApprovalItemId(): String
    fun isSameItem(obj: Any?): Boolean
}
