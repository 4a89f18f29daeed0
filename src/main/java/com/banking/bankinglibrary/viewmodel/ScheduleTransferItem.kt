/*
 * Defines the abstract base for one scheduled-transfer entry, leaving every value to subclasses.
 * Equality and hashing are fixed here over all fifteen properties, including the UI flags
 * isShowingRemove and isMarkedForRemoval. As a result, two items holding the same transfer data
 * compare unequal once either flag differs. Only items of the exact same runtime class can be
 * equal.
 */
package com.banking.bankinglibrary.viewmodel

import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition

abstract class ScheduleTransferItem {
    /**
     * This is the only non-null String. hashCode calls id.hashCode() without a null guard.
     */
    abstract val id: String
    abstract val transferDate: String?
    abstract val fromAccount: String?
    abstract val toAccount: String?
    abstract val recipientId: String?
    abstract val memoText: String?
    abstract val amount: String?
    abstract val frequencyText: String?
    abstract val frequency: SubscriptionFrequencyCondition.RepeatFrequency?
    abstract val configData: SRTConfigurationData?
    abstract val type: Int
    /**
     * This flag is part of equals and hashCode, so toggling it changes the item's equality and
     * hash.
     */
    abstract val isShowingRemove: Boolean
    abstract val isMarkedForRemoval: Boolean
    abstract val fromAccountId: String?
    abstract val toAccountId: String?
    abstract fun setShowRemove(showRemove: Boolean)
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact runtime class comparison: two different subclasses with identical
        // values are never equal, and a null other yields false because other?.javaClass is then
        // null.
        if (javaClass != other?.javaClass) return false
        // The cast cannot fail here because the class check above passed.
        other as ScheduleTransferItem
        if (id != other.id) return false
        if (transferDate != other.transferDate) return false
        if (fromAccount != other.fromAccount) return false
        if (toAccount != other.toAccount) return false
        if (recipientId != other.recipientId) return false
        if (memoText != other.memoText) return false
        if (amount != other.amount) return false
        if (frequencyText != other.frequencyText) return false
        if (frequency != other.frequency) return false
        // Compared with SRTConfigurationData's own equals; without an override, that is reference
        // identity.
        if (configData != other.configData) return false
        if (type != other.type) return false
        if (isShowingRemove != other.isShowingRemove) return false
        if (isMarkedForRemoval != other.isMarkedForRemoval) return false
        if (fromAccountId != other.fromAccountId) return false
        if (toAccountId != other.toAccountId) return false
        return true
    }

    override fun hashCode(): Int {
        // This uses the 31-multiplier scheme over the same fields as equals, which keeps equal
        // items hashing alike. A null field adds 0 but still shifts the result by 31. Int overflow
        // wraps silently.
        var result = id.hashCode()
        result = 31 * result + (transferDate?.hashCode() ?: 0)
        result = 31 * result + (fromAccount?.hashCode() ?: 0)
        result = 31 * result + (toAccount?.hashCode() ?: 0)
        result = 31 * result + (recipientId?.hashCode() ?: 0)
        result = 31 * result + (memoText?.hashCode() ?: 0)
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (frequencyText?.hashCode() ?: 0)
        result = 31 * result + (frequency?.hashCode() ?: 0)
        result = 31 * result + (configData?.hashCode() ?: 0)
        // type is an Int and is added directly as its own hash.
        result = 31 * result + type
        // On the JVM a Boolean hashes to 1231 for true and 1237 for false, so flipping either
        // remove flag changes the hash.
        result = 31 * result + isShowingRemove.hashCode()
        result = 31 * result + isMarkedForRemoval.hashCode()
        result = 31 * result + (fromAccountId?.hashCode() ?: 0)
        result = 31 * result + (toAccountId?.hashCode() ?: 0)
        return result
    }
}
