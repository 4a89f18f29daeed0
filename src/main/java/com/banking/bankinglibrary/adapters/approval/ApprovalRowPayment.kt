/*
 * Wraps one payment approval record, which may be null, as a list row with six on/off UI-state
 * flags, and lets the row pass through an Android Parcel. The constant kind, id and type mark
 * every instance as the payment variety. The approval fields are read straight off the record.
 * writeToParcel and the Parcel constructor must handle the record and flags in the same order.
 */
package com.banking.bankinglibrary.adapters.approval

import android.os.Parcel
import android.os.Parcelable

import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer

import approval.ui.ApprovalRow

class ApprovalRowPayment : ApprovalRow, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApprovalRowPayment?> = object : Parcelable.Creator<ApprovalRowPayment?> {
            override fun createFromParcel(source: Parcel): ApprovalRowPayment {
                return ApprovalRowPayment(source)
            }

            override fun newArray(size: Int): Array<ApprovalRowPayment?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JvmField
    var item: BusinessPaymentApprovalsDataContainer.Payment? = null


    constructor(item: BusinessPaymentApprovalsDataContainer.Payment?) {
        this.item = item
    }

    override fun getKind(): String {
        return "PAYMENT"
    }

    /**
     * Returns 0 for every payment row, so it cannot tell two payments apart; isSameItem compares
     * approval item ids for that.
     */
    override fun getId(): Long {
        return 0
    }

    override fun getPayload(): Any? {
        return item
    }

    override var showDialog = false
    override var showButtons = false
    override var approval: Boolean = false
    override var decline = false
    override var vipOnly = false
    override var processed = false

    override fun getType(): Int {
        return 0
    }

    override fun getApprovalType(): String {
        return item?.approvalType ?: ""
    }

    override fun getApprovalItemId(): String {
        return item?.approvalItemId ?: ""
    }

    override fun hashCode(): Int {
        return if (item != null) item.hashCode() else 0
    }

    override fun describeContents(): Int {
        return 0
    }

    // Two rows hold the same item when their approval item ids match (null-safe)
    override fun isSameItem(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || javaClass != obj.javaClass) return false
        val other = obj as ApprovalRowPayment
        // Kotlin's nullable String equals is true when both sides are null, so two rows lacking
        // ids match; the test is case sensitive, so "P1" and "p1" differ.
        return item?.approvalItemId.equals(other.item?.approvalItemId, ignoreCase = false)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The record is written first, then one byte per flag, 1 for true and 0 for false; the
        // Parcel constructor reads them back in exactly this order.
        dest.writeParcelable(item, flags)
        dest.writeByte((if (showDialog) 1 else 0).toByte())
        dest.writeByte((if (showButtons) 1 else 0).toByte())
        dest.writeByte((if (approval) 1 else 0).toByte())
        dest.writeByte((if (decline) 1 else 0).toByte())
        dest.writeByte((if (vipOnly) 1 else 0).toByte())
        dest.writeByte((if (processed) 1 else 0).toByte())
    }

    constructor(inValue: Parcel) {
        item = inValue.readParcelable(ApprovalRowPayment::class.java.classLoader)
        showDialog = inValue.readByte().toInt() != 0
        showButtons = inValue.readByte().toInt() != 0
        approval = inValue.readByte().toInt() != 0
        decline = inValue.readByte().toInt() != 0
        vipOnly = inValue.readByte().toInt() != 0
        processed = inValue.readByte().toInt() != 0
    }
}
