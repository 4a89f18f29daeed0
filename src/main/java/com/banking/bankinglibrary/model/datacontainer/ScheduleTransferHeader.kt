package com.banking.bankinglibrary.model.datacontainer

import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition
import com.banking.bankinglibrary.utils.TransferUtils.ScheduleTransferType
import com.banking.bankinglibrary.viewmodel.ScheduleTransferItem

/**
 * A section header row of the scheduled-transfer list. It carries no transfer values; a fresh
 * header is an expired-section header until setType says otherwise.
 */
class ScheduleTransferHeader : ScheduleTransferItem() {
    private var headerType: Int = ScheduleTransferType.EXPIRED_HEADER.ordinal

    override val id: String = ""
    override val transferDate: String? = null
    override val fromAccount: String? = null
    override val toAccount: String? = null
    override val recipientId: String? = null
    override val memoText: String? = null
    override val amount: String? = null
    override val frequencyText: String? = null
    override val frequency: SubscriptionFrequencyCondition.RepeatFrequency? = null
    override val configData: SRTConfigurationData? = null
    override val type: Int
        get() = headerType
    override val isShowingRemove: Boolean = false
    override val isMarkedForRemoval: Boolean = false
    override val fromAccountId: String? = null
    override val toAccountId: String? = null

    fun setType(type: Int) {
        headerType = type
    }

    /**
     * A header has no remove control.
     */
    override fun setShowRemove(showRemove: Boolean) {
    }
}
