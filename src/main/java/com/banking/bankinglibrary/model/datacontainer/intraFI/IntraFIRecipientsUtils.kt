/*
 * Works with intra-FI transfer recipients stored in SessionState under their container's fully
 * qualified class name. Every list operation first checks Utils.isEpoxyEnabled and then works on
 * either the Epoxy response container or the IntraFIRecipientsDataContainer, so the callers'
 * objects must be of the type that matches the active mode or the casts throw. Lookups, adds and
 * removes all go through getIntraFIRecipientsList and findRecipient, and duplicates are detected
 * by id. A newly created recipient is handed over through the session and removed once it has been
 * read. Whether the feature is enabled comes from the transfer configuration.
 */
package com.banking.bankinglibrary.model.datacontainer.intraFI

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.RecipientModel

import app.session.SessionState

import app.transfer.item.IntraFiRecipientItem
import app.transfer.item.PlaceholderTransferItem
import app.transfer.item.TransferItem

import logging.Logger

import config.ConfigProvider

object IntraFIRecipientsUtils {

    /**
     * This field and the next only keep the list returned by the most recent
     * getIntraFIRecipientsList call, which overwrites one of them each time. Nothing else in this
     * object reads them.
     */
    private lateinit var intraFIRecipientDataContainerList: List<IntraFIRecipientDataContainer>
    private lateinit var epoxyIntraFIRecipientResponseList: List<EpoxyIntraFIRecipientResponse>

    /**
     * Returns true only if the configuration exists, its enabled flag is set, and the
     * add-recipient URL is non-null and non-empty. For example, enabled with a URL of "" still
     * gives false.
     */
    fun isIntraFITransferEnabled(): Boolean {
        val intraFIConfiguration = getIntraFIConfiguration()
        var intraFITransferEnabled = false
        if (intraFIConfiguration != null) {
            val addRecipientURL =
                intraFIConfiguration.addRecipientURL
            val addRecipientURLDefined = if (addRecipientURL == null) java.lang.Boolean.FALSE else addRecipientURL.length > 0

            Logger.appLogger
                .log(
                    "******** In isIntraFITransferEnabled: enabled flag: %b, add-recipient URL defined: %b",
                    intraFIConfiguration.isEnabled,
                    addRecipientURLDefined
                )
            intraFITransferEnabled =
                if (intraFIConfiguration.isEnabled && addRecipientURLDefined) true else false
        } else {
            Logger.appLogger
                .log("******** In isIntraFITransferEnabled: returning false because intraFIConfiguration is null")
        }
        return intraFITransferEnabled
    }

    fun getIntraFIConfiguration(): TransferConfiguration.IntraFITransferConfiguration? {
        return ConfigProvider.get(TransferConfiguration::class.java).intraFITransfer
    }


    /**
     * Returns null when no container is stored under the class-name key. If the stored object has
     * another type, the cast throws. Logging the size sorts the whole set.
     */
    private fun getEpoxyIntraFIRecipientsResponse(): EpoxyIntraFIRecipientsResponse? {
        val sessionState = SessionState.getInstance()
        var cachedEpoxyIntraFIRecipientsDataContainer:  EpoxyIntraFIRecipientsResponse?= null
        // Check to see if we have an IntraFIRecipient container
        if (sessionState.hasDataContainer(EpoxyIntraFIRecipientsResponse::class.java.name)) {
            cachedEpoxyIntraFIRecipientsDataContainer =
                sessionState.getDataContainer(EpoxyIntraFIRecipientsResponse::class.java.name) as  EpoxyIntraFIRecipientsResponse
            Logger.appLogger
                .log(
                    "IntraFI Initialization epoxyIntraFIRecipientResponseList size: %d",
                    cachedEpoxyIntraFIRecipientsDataContainer.getSortedRecipientsList().size
                )
        } else {
            Logger.appLogger
                .log("Epoxy IntraFI IntraFIRecipient Container is NOT initialized")
        }
        return cachedEpoxyIntraFIRecipientsDataContainer
    }
    /**
     * Same lookup as the Epoxy version, for the other container type, and it also returns null
     * when nothing is stored.
     */
    private fun getIntraFIRecipientsDataContainer(): IntraFIRecipientsDataContainer? {
        val sessionState = SessionState.getInstance()
        var cachedIntraFIRecipientsDataContainer: IntraFIRecipientsDataContainer? = null
        // Check to see if we have an IntraFIRecipient container
        if (sessionState.hasDataContainer(IntraFIRecipientsDataContainer::class.java.name)) {
            cachedIntraFIRecipientsDataContainer =
                sessionState.getDataContainer(IntraFIRecipientsDataContainer::class.java.name) as IntraFIRecipientsDataContainer
            Logger.appLogger
                .log(
                    "IntraFI Initialization IntraFIRecipientsDataContainerList size: %d",
                    cachedIntraFIRecipientsDataContainer.size()
                )
        } else {
            Logger.appLogger
                .log("IntraFI IntraFIRecipient DataContainer is NOT initialized")
        }
        return cachedIntraFIRecipientsDataContainer
    }

    /**
     * T is chosen by the caller and is never checked, because the cast is unchecked. The elements
     * are EpoxyIntraFIRecipientResponse or whatever the other container holds, depending on the
     * mode, so a wrong T only fails later when an element is used. A missing container gives an
     * empty list. The Epoxy list comes back sorted by nickname.
     */
    fun <T> getIntraFIRecipientsList(): List<T> {
        if (Utils.isEpoxyEnabled()) {
            epoxyIntraFIRecipientResponseList =
                getEpoxyIntraFIRecipientsResponse()?.getSortedRecipientsList() ?: emptyList()
            return epoxyIntraFIRecipientResponseList as List<T>
        }else{
            intraFIRecipientDataContainerList =
                getIntraFIRecipientsDataContainer()?.recipients ?: emptyList()
            return intraFIRecipientDataContainerList as List<T>
        }
    }

    /**
     * Each model becomes one recipient, and the set inside the result drops entries that are equal
     * to one already added.
     */
    fun createIntraFIRecipientsResponse(recipientsList: List<RecipientModel>) : EpoxyIntraFIRecipientsResponse{
        val epoxyFIRecipients = recipientsList.map { item ->  EpoxyIntraFIRecipientResponse(item)}
        Logger.appLogger
            .log("IntraFI Epoxy recipients list size %d", epoxyFIRecipients.size)
        return EpoxyIntraFIRecipientsResponse(epoxyFIRecipients)
    }
    fun getIntraFIAddRecipientURL(): String? {
        Logger.appLogger.log("IntraFI getting URL to addRecipient")
        val intraFIConfiguration = getIntraFIConfiguration()
        return intraFIConfiguration?.addRecipientURL
    }
    /**
     * Falls back to the localized unknown_account string when no recipient matches or its display
     * name is null, so the result is never null.
     */
    fun getRecipientNickName(id: String?): String {
        var nickname: String? = null
        val recipient = findRecipient(id)
        if (recipient != null) {
            nickname = recipient.intraFIRecipientName
        }
        if (nickname == null) {

            nickname = Utils.getResourceString(R.string.unknown_account)
        }
        return nickname
    }
    /**
     * Scans linearly and stops at the first recipient whose id matches exactly, including case. An
     * empty list, or a null or empty id, returns null without scanning.
     */
    fun findRecipient(recipientId: String?): IntraFIRecipientBaseDataContainer? {
        Logger.appLogger
            .log("IntraFI finding Recipient based on IntraFIRecipient id.")
        // The list here is typed as the base container, which holds in both modes because both
        // recipient classes are read through it.
        val intraFIRecipientList = getIntraFIRecipientsList<IntraFIRecipientBaseDataContainer>()
        var foundIntraFIRecipient: IntraFIRecipientBaseDataContainer? =
            null
        if (intraFIRecipientList.size == 0) {
            Logger.appLogger
                .log("IntraFI cannot find Recipient because IntraFIRecipientList is empty")
        } else if (recipientId == null || recipientId.isEmpty()) {

            Logger.appLogger
                .log("IntraFI cannot find Recipient because recipient ID is null or empty")
        } else {
            Logger.appLogger
                .log("IntraFI finding Recipient and IntraFIRecipientList is not empty")
            for (intraFIRecipient in intraFIRecipientList) {
                if (intraFIRecipient.id.equals(recipientId)) {
                    foundIntraFIRecipient = intraFIRecipient
                    break
                }
            }
            if (foundIntraFIRecipient == null) {
                Logger.appLogger
                    .log("IntraFI no recipient found with ID %s", recipientId)
            } else {
                Logger.appLogger
                    .log("IntraFI found recipient with ID %s", recipientId)
            }
        }
        return foundIntraFIRecipient
    }
    /**
     * Appends one IntraFiRecipientItem for each recipient in list order. A PlaceholderTransferItem
     * is then always added last, even when there are no recipients.
     */
    fun addRecipientsToTransferList(targets: MutableList<TransferItem?>) {

        // T is inferred from the declared type as BaseDataContainer, and each element is then cast
        // down to the base recipient type below.
        val intraFIRecipientListWithoutTypeChecking: List<BaseDataContainer> = getIntraFIRecipientsList()
        if (intraFIRecipientListWithoutTypeChecking.isNotEmpty()) {
            Logger.appLogger.log("IntraFI adding Recipients To TransferList and IntraFIRecipientResponseList size: " + intraFIRecipientListWithoutTypeChecking.size)
            for (item in intraFIRecipientListWithoutTypeChecking) {
                val intraFIRecipientDataContainer =
                    item as IntraFIRecipientBaseDataContainer
                targets.add(IntraFiRecipientItem( intraFIRecipientDataContainer))
            }
        } else {
            Logger.appLogger.log("IntraFI adding Recipients To TransferList and IntraFIRecipientResponseList is Empty ")
        }
        targets.add(PlaceholderTransferItem())
    }
    /**
     * Refuses an id already present, found through findRecipient. Otherwise it adds to the
     * container of the active mode, returning false when that container is missing. In Epoxy mode
     * newRecipient must be an EpoxyIntraFIRecipientResponse, or the cast throws.
     */
    fun addRecipient(newRecipient: IntraFIRecipientBaseDataContainer): Boolean {
        var addNewRecipientStatus = false
        Logger.appLogger.log("IntraFI adding Recipient.")
        val foundRecipient: IntraFIRecipientBaseDataContainer? = findRecipient(
            newRecipient.id
        )
        if (foundRecipient == null) {
            if (Utils.isEpoxyEnabled()) {
                Logger.appLogger
                    .log(
                        "In IntraFI addRecipient(), newly added recipient <<%s>> in the Epoxy IntraFIRecipientResponseList",
                        newRecipient.nickName
                    )
                val epoxyIntraFIRecipientsResponse = getEpoxyIntraFIRecipientsResponse()
                 // Returns from here instead of setting addNewRecipientStatus, and the set may
                 // still refuse an object equal to one it already holds.
                 return epoxyIntraFIRecipientsResponse?.addRecipient(newRecipient as EpoxyIntraFIRecipientResponse)
                     ?: false
            }else {
                Logger.appLogger
                    .log(
                        "In IntraFI addRecipient(), newly added recipient <<%s>> in the IntraFIRecipientDataContainerList",
                        newRecipient.nickName
                    )
                val intraFIRecipientsDataContainer = getIntraFIRecipientsDataContainer()
                addNewRecipientStatus =
                    intraFIRecipientsDataContainer?.addRecipient(newRecipient as IntraFIRecipientDataContainer)
                        ?: false

            }
        } else {
            Logger.appLogger
                .log(
                    "In IntraFI addRecipient(), but newly added recipient <<%s>> is already present in the IntraFIRecipientResponseList",
                    newRecipient.nickName
                )
        }
        return addNewRecipientStatus
    }
    /**
     * Removes from the container of the active mode and returns false for a null recipient or a
     * missing container. In Epoxy mode removal matches by id, and the cast requires an
     * EpoxyIntraFIRecipientResponse.
     */
    fun removeRecipient(recipient: IntraFIRecipientBaseDataContainer?): Boolean{
        var removeRecipientStatus = false
        Logger.appLogger.log("IntraFI removing Recipient based on IntraFIRecipient itself.")
        if (recipient != null) {
            if (Utils.isEpoxyEnabled()) {
                Logger.appLogger
                    .log(
                        "In IntraFI removeRecipient(), removed recipient <<%s>> from the Epoxy IntraFIRecipientResponseList",
                        recipient.nickName
                    )
                val epoxyIntraFIRecipientsResponse = getEpoxyIntraFIRecipientsResponse()
                 return epoxyIntraFIRecipientsResponse?.removeRecipient(recipient as EpoxyIntraFIRecipientResponse)
                     ?: false
            }else {
                Logger.appLogger
                    .log(
                        "In IntraFI removeRecipient(), removed recipient <<%s>> from the IntraFIRecipientDataContainerList",
                        recipient.nickName
                    )
                val intraFIRecipientsDataContainer = getIntraFIRecipientsDataContainer()
                removeRecipientStatus =
                    intraFIRecipientsDataContainer?.removeRecipient(recipient as IntraFIRecipientDataContainer)
                        ?: false

            }
        } else {
            Logger.appLogger
                .log("In IntraFI removeRecipient() but recipient is null")
        }
        return removeRecipientStatus
    }
    /**
     * Picks the Epoxy or CBS hand-off by mode. Both remove the object from the session after
     * reading it.
     */
    fun getNewIntraFIRecipient(): BaseDataContainer? {
        return if (Utils.isEpoxyEnabled()){
             getEpoxyNewIntraFIRecipient()
        }else{
            getCBSNewIntraFIRecipient()
        }
    }
    /**
     * Each stored recipient can be read only once, because removing it from the session means a
     * second call returns null until another one is stored.
     */
    fun getEpoxyNewIntraFIRecipient(): BaseDataContainer? {
        Logger.appLogger
            .log("IntraFI getting New IntraFIRecipient")
        val sessionState = SessionState.getInstance()
        var newIntraFIRecipient: EpoxyIntraFIRecipientResponse? = null
        // Check to see if we have an IntraFIRecipient container
        if (sessionState.hasDataContainer(EpoxyIntraFIRecipientResponse::class.java.name)) {
            newIntraFIRecipient =
                sessionState.getDataContainer(EpoxyIntraFIRecipientResponse::class.java.name) as  EpoxyIntraFIRecipientResponse
            sessionState.removeDataContainer(EpoxyIntraFIRecipientResponse::class.java.name)
        } else {
            Logger.appLogger
                .log("Epoxy IntraFI IntraFIRecipient Container is NOT initialized")
        }
        return newIntraFIRecipient
    }
    /**
     * Same one-time read as the Epoxy version, under the IntraFIRecipientDataContainer key.
     */
    fun getCBSNewIntraFIRecipient(): BaseDataContainer? {
        Logger.appLogger
            .log("IntraFI getting New IntraFIRecipient")
        val sessionState = SessionState.getInstance()
        var newIntraFIRecipient: IntraFIRecipientDataContainer? = null
        // Check to see if we have an IntraFIRecipient container
        if (sessionState.hasDataContainer(IntraFIRecipientDataContainer::class.java.name)) {
            newIntraFIRecipient =
                sessionState.getDataContainer(IntraFIRecipientDataContainer::class.java.name) as IntraFIRecipientDataContainer
            sessionState.removeDataContainer(IntraFIRecipientDataContainer::class.java.name)
        } else {
            Logger.appLogger
                .log("IntraFI IntraFIRecipient Container is NOT initialized")
        }
        return newIntraFIRecipient
    }

    /**
     * Empties the container held in the session in place, so later reads see no recipients. A
     * missing container is skipped, and the cached list fields are left untouched.
     */
    fun clearIntraFIRecipientsList(){
        if (Utils.isEpoxyEnabled()){
            Logger.appLogger.log("In IntraFI clearIntraFIRecipientsList(), removed all recipients from the Epoxy IntraFIRecipientResponseList")
            val epoxyIntraFIRecipientsResponse = getEpoxyIntraFIRecipientsResponse()
            epoxyIntraFIRecipientsResponse?.clearRecipients()
        }else{
            Logger.appLogger.log("In IntraFI clearIntraFIRecipientsList(), removed all recipients from the IntraFIRecipientDataContainerList")
            val intraFIRecipientsDataContainer = getIntraFIRecipientsDataContainer()
            intraFIRecipientsDataContainer?.clearRecipients()
        }

    }
}
