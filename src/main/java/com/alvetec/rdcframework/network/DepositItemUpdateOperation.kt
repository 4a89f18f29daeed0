package com.alvetec.rdcframework.network

import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositItem
import java.util.UUID

// Sends the changed part of an item; the item leaves the pending set when done
class DepositItemUpdateOperation(
    private val deposit: DepositBatch,
    private val item: DepositItem,
    private val updateType: RDCDepositItemUpdateOperationType,
    private val operationId: UUID,
    callback: NetworkQueue.DepositCallback?
) : DepositOperation(callback) {

    enum class RDCDepositItemUpdateOperationType { FRONTIMAGEONLY, BACKIMAGEONLY, AMOUNTONLY, ALL }

    override fun perform() {
        itemFields(
            deposit, item,
            front = updateType == RDCDepositItemUpdateOperationType.FRONTIMAGEONLY || updateType == RDCDepositItemUpdateOperationType.ALL,
            back = updateType == RDCDepositItemUpdateOperationType.BACKIMAGEONLY || updateType == RDCDepositItemUpdateOperationType.ALL,
            amount = updateType == RDCDepositItemUpdateOperationType.AMOUNTONLY || updateType == RDCDepositItemUpdateOperationType.ALL
        )
    }

    override fun finished() {
        NetworkQueue.peekInstance()?.removePendingItem(operationId)
    }
}
