package com.banking.bankinglibrary.adapters.approval

import android.os.Parcel
import android.os.Parcelable

import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer

import approval.ui.ApprovalRow

class ApprovalRowUser : ApprovalRow, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApprovalRowUser?> = object : Parcelable.Creator<ApprovalRowUser?> {
            override fun createFromParcel(source: Parcel): ApprovalRowUser {
                return ApprovalRowUser(source)
            }

            override fun newArray(size: Int): Array<ApprovalRowUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JvmField
    var item: BusinessPaymentApprovalsDataContainer.User? = null


    constructor(item: BusinessPaymentApprovalsDataContainer.User?) {
        this.item = item
    }

    override fun getKind(): String {
        return "USER"
    }

    override fun getId(): Long {
        // Returns 2 for every user row, so sameness between users rests on isSameItem rather than
        // this value.
        return 2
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
        return 2
    }

    override fun getApprovalType(): String {
        return item?.approvalType ?: ""
    }

    override fun getApprovalItemId(): String {
        // Gives "" when the record or its id is null.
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
        val that = obj as ApprovalRowUser
        // Null-safe equals makes two id-less rows the same item; ids differing only in letter case
        // are treated as different.
        return item?.approvalItemId.equals(that.item?.approvalItemId, ignoreCase = false);
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each flag is written as one byte, 1 or 0, after the record; the constructor below reads
        // in exactly this order.
        dest.writeParcelable(item, flags)
        dest.writeByte((if (showDialog) 1 else 0).toByte())
        dest.writeByte((if (showButtons) 1 else 0).toByte())
        dest.writeByte((if (approval) 1 else 0).toByte())
        dest.writeByte((if (decline) 1 else 0).toByte())
        dest.writeByte((if (vipOnly) 1 else 0).toByte())
        dest.writeByte((if (processed) 1 else 0).toByte())
    }

    constructor(`in`: Parcel) {
        item = `in`.readParcelable(ApprovalRowUser::class.java.classLoader)
        showDialog = `in`.readByte().toInt() != 0
        // Any nonzero byte reads back as true, so the 1 or 0 written above round-trips to the same
        // flag.
        showButtons = `in`.readByte().toInt() != 0
        approval = `in`.readByte().toInt() != 0
        decline = `in`.readByte().toInt() != 0
        vipOnly = `in`.readByte().toInt() != 0
        processed = `in`.readByte().toInt() != 0
    }
}
