package com.banking.bankinglibrary.adapters.approval

import android.os.Parcel
import android.os.Parcelable

import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer

import approval.ui.ApprovalRow

class ApprovalRowTemplate : ApprovalRow, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApprovalRowTemplate?> = object : Parcelable.Creator<ApprovalRowTemplate?> {
            override fun createFromParcel(source: Parcel): ApprovalRowTemplate {
                return ApprovalRowTemplate(source)
            }

            override fun newArray(size: Int): Array<ApprovalRowTemplate?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JvmField
    var item: BusinessPaymentApprovalsDataContainer.Template? = null


    constructor(item: BusinessPaymentApprovalsDataContainer.Template?) {
        this.item = item
    }

    override fun getKind(): String {
        return "TEMPLATE"
    }

    override fun getId(): Long {
        // Returns 1 for every template row, so it does not identify one template; isSameItem uses
        // the approval item id for that.
        return 1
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
        return 1
    }

    override fun getApprovalType(): String {
        // A null record or a null field both give "", so callers never receive null.
        return item?.approvalType ?: ""
    }

    override fun getApprovalItemId(): String {
        return item?.approvalItemId ?: ""
    }

    override fun hashCode(): Int {
        // Delegates to the wrapped record, so every row without a record hashes to 0.
        return if (item != null) item.hashCode() else 0
    }

    override fun describeContents(): Int {
        return 0
    }

    // Two rows hold the same item when their approval item ids match (null-safe)
    override fun isSameItem(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || javaClass != obj.javaClass) return false
        val other = obj as ApprovalRowTemplate
        // Rows of another class never match; two template rows match when their ids are equal,
        // including when both are null.
        return item?.approvalItemId.equals(other.item?.approvalItemId, ignoreCase = false)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(item, flags)
        dest.writeByte((if (showDialog) 1 else 0).toByte())
        dest.writeByte((if (showButtons) 1 else 0).toByte())
        dest.writeByte((if (approval) 1 else 0).toByte())
        dest.writeByte((if (decline) 1 else 0).toByte())
        dest.writeByte((if (vipOnly) 1 else 0).toByte())
        // The flag bytes follow the fixed order showDialog, showButtons, approval, decline,
        // vipOnly, processed; swapping two lines here without the matching reads swaps those flags
        // after unparcelling.
        dest.writeByte((if (processed) 1 else 0).toByte())
    }

    constructor(`in`: Parcel) {
        // Uses this class's loader so the record's Parcelable class can be found while reading.
        item = `in`.readParcelable(ApprovalRowTemplate::class.java.classLoader)
        showDialog = `in`.readByte().toInt() != 0
        showButtons = `in`.readByte().toInt() != 0
        approval = `in`.readByte().toInt() != 0
        decline = `in`.readByte().toInt() != 0
        vipOnly = `in`.readByte().toInt() != 0
        processed = `in`.readByte().toInt() != 0
    }
}
