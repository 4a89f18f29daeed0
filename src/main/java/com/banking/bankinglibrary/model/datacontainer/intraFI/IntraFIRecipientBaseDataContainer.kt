package com.banking.bankinglibrary.model.datacontainer.intraFI

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

/**
 * A recipient of transfers within the FI, as either answer gives it (the CBS list or the Epoxy
 * one): its id, nickname, masked account number, account type and the name to show.
 */
abstract class IntraFIRecipientBaseDataContainer : BaseDataContainer() {
    abstract val id: String
    abstract val nickName: String
    abstract val displayAccountNumber: String?
    abstract val accountType: String?
    abstract val intraFIRecipientName: String?
}
