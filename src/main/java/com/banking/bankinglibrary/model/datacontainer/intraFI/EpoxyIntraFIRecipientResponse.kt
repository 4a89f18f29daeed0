/*
 * Holds one intra-FI transfer recipient, built either from separate fields or copied field by
 * field from a RecipientModel. It derives a masked account number and a display name that falls
 * back to that mask when the nickname is empty. Its natural order is by nickname, ignoring case,
 * and EpoxyIntraFIRecipientsResponse.getSortedRecipientsList relies on that order.
 */
package com.banking.bankinglibrary.model.datacontainer.intraFI

import android.text.TextUtils

import com.banking.core.models.response.RecipientModel

import java.util.Locale

import logging.Logger

class EpoxyIntraFIRecipientResponse(
    accountId: String,
    accountType:String?,
    customerId: String?,
    fiCustomerId:String,
    val fiId:String,
    id:String,
    nickName:String,
    passCode:String
) :
    IntraFIRecipientBaseDataContainer(), Comparable<Any> {

    constructor(recipientModel:RecipientModel):this(recipientModel.accountId,
        recipientModel.accountType,
        recipientModel.customerId,
        recipientModel.fiCustomerId,
        recipientModel.fiId,
        recipientModel.id,
        recipientModel.nickName,
        recipientModel.passCode)

    override val id :String = id

    override val nickName: String = nickName

    /**
     * Keeps only the last four characters behind a star: "123456789" gives "*6789", "1234" stays
     * "*1234", and an empty id gives null. The getter reads accountId when it is called, so it
     * works even though that property is declared further down.
     */
    override val displayAccountNumber: String?
        get() {
            if (TextUtils.isEmpty(accountId)) {
                return null;
            }
            var displayedAccount: String? =
                accountId
            val accountLength = accountId.length
            if (4 < accountLength) {
                displayedAccount =
                    accountId.substring(accountLength - 4)
            }
            return "*$displayedAccount";
        };

    override val accountType: String? = accountType
    /**
     * An empty nickname yields the masked account number, which is itself null when the account id
     * is empty, so callers can get null here.
     */
    override val intraFIRecipientName: String?
        get() {
            if (nickName.isEmpty()) {
                Logger.appLogger.log("IntraFI IntraFIRecipient nickname is empty so use displayAccountNumber")
                return displayAccountNumber;
            } else {
                return nickName
            }
        }

    val accountId: String = accountId

    val customerId: String? =customerId

    val fiCustomerId: String = fiCustomerId

    val passCode:String = passCode

    /**
     * Lowercasing with Locale.ROOT keeps the order the same on every device locale, so "alice"
     * sorts before "Bob". An argument of any other type throws ClassCastException from the cast.
     */
    override fun compareTo(other: Any): Int {
        val thisNickName:String = nickName.lowercase(Locale.ROOT)
        val otherNickName:String = (other as EpoxyIntraFIRecipientResponse).nickName.lowercase(Locale.ROOT)
        return thisNickName.compareTo(otherNickName)
    }

}
