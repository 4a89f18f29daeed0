/*
 * Keeps the session's recipients in a mutable set seeded from a list. Adding depends on the set's
 * equality check, removal matches by id, and the sorted view follows each recipient's nickname
 * order.
 */
package com.banking.bankinglibrary.model.datacontainer.intraFI

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

class EpoxyIntraFIRecipientsResponse(initialRecipientsList: List<EpoxyIntraFIRecipientResponse>): BaseDataContainer() {
    private var recipients: MutableSet<EpoxyIntraFIRecipientResponse> = initialRecipientsList.toMutableSet()

    fun addRecipient(newRecipient: EpoxyIntraFIRecipientResponse):Boolean {
        return recipients.add(newRecipient)
    }

    fun clearRecipients() {
        recipients.clear()
    }

    fun getSortedRecipientsList() : List<EpoxyIntraFIRecipientResponse>{
        // Returns the recipients sorted by their natural ordering.
        return recipients.sorted()
    }

    fun removeRecipient(victim: EpoxyIntraFIRecipientResponse) : Boolean{
        // Deletes every entry whose id matches, even when it is a different instance from victim,
        // and returns true if at least one was deleted.
        return recipients.removeIf { r -> r.id == victim.id}
    }

}
