package com.banking.bankinglibrary.model.datacontainer.tinaccounts

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.IndexedListItem
import kotlin.properties.Delegates

/**
 * Sole source of truth which holds all kind of TINAccounts hierarchy objects related to present and future context.
 */
class TINAccountsDataContainer(tinAccounts: List<TINAccount>): BaseDataContainer() {

    /**
     * 1. All TINAccounts(does not filter any)
     */
    private var allTINAccounts: List<TINAccount> by Delegates.observable(listOf()) {
            // Fires on every assignment, even of an equal list, recomputing all derived fields.
            _, _, _ -> update()
    }

    /**
     * 2. List of active TINAccounts that user has (doesnot filter RetailTIN)
     */
    var activeTINAccounts: List<TINAccount> = listOf()
        private set

    /**
     * 3. List of active TINAccounts without retail TIN
     */
    var activeTINAccountsWithoutRetailTIN: List<TINAccount> = listOf()
        private set

    /**
     * 4. This defines entitlements for the user for eg: RDC
     */
    var entitlements: List<TINAccountEntitlement> by Delegates.observable(listOf()) {
            // Changing entitlements rechecks only the RDC selection.
            _, _, _ -> updateEntitlements()
    }

    /**
     * 5. List of active TINAccounts for RDC
     */
    var activeTINAccountsForRDC: List<TINAccount>
        get() = activeTINAccountsWithoutRetailTIN
        set(value) {
            // RDC and push notification share one backing list, so setting either replaces both;
            // no defaults or selections are rechecked.
            activeTINAccountsWithoutRetailTIN = value
        }

    /**
     * 6. List of active TINAccounts for SRT
     */
    var activeTINAccountsForSRT: List<TINAccount>
        get() = activeTINAccounts
        set(value) {
            // Replaces activeTINAccounts directly, without recomputing the list without retail
            // TIN, the default account or the selections.
            activeTINAccounts = value
        }

    /**
     * 7. List of active TINAccounts for Push Notification
     */
    var activeTINAccountsForPushNotification: List<TINAccount>
        get() = activeTINAccountsWithoutRetailTIN
        set(value) {
            activeTINAccountsWithoutRetailTIN = value
        }

    var defaultTINAccount: TINAccount? = null
        private set

    /**
     * 8. User selected tin account.
     * Main function is that selected tin account should always be in activeTIN list
     * If it is not;then we replace it with default account
     */
    var selectedTINAccount: TINAccount? = null
    get() {
        return field ?: defaultTINAccount
    }

    /**
     * 9. User selected tin account for selectedRDCTINAccount.
     * Main function is that selected tin account for RDC should be always be in activeTINForRDC list
     * If it is not;then we replace it with the first account of that list
     */
    var selectedTINAccountForRDC: TINAccount? = null
    get() {
        val activeTINAccounts = activeTINAccountsForRDC
        // Falls back to the first RDC account before the general default.
        return field ?: activeTINAccounts.firstOrNull() ?: defaultTINAccount
    }

    /**
     * 10. User selected tin account for selectedSRTTinAccount.
     * Main function is that selected tin account for SRT should be always be in activeTINForSRT list
     * If it is not;then we replace it with default account
     */
    var selectedTINAccountForSRT: TINAccount? = null
    get() {
        // A null field follows the general selection before the default.
        return field ?: selectedTINAccount ?: defaultTINAccount
    }

    /**
     * 11. User selected tin account for Push Notiifcation.
     * Main function is that selected tin account for Push Notification should be always be in activeTINForPushNotification list
     * If it is not;then we replace it with default account
     */
    var selectedTINAccountForPushNotification: TINAccount? = null
    get() {
        return field ?: selectedTINAccount ?: defaultTINAccount
    }

    /**
     * This init must stay below every property initializer: assigning through the observable
     * delegate runs update(), which writes the selection fields, and a later initializer would
     * reset them to null.
     */
    init {
        allTINAccounts = tinAccounts
    }

    /**
     * Check if the selected, selected push notification and selected srt tin accounts
     * are in their lists of active tin accounts.
     *
     * If not:
     *      Replace them with the default account
     */
    private fun checkSelectedAccounts() {
        // These checks read through the fallback getters, so a null field counts as the default
        // account; with an empty active list everything ends up null.
        if (selectedTINAccount !in activeTINAccounts) {
            selectedTINAccount = defaultTINAccount
        }
        if (selectedTINAccountForPushNotification !in activeTINAccountsForPushNotification) {
            selectedTINAccountForPushNotification = defaultTINAccount
        }
        if (selectedTINAccountForSRT !in activeTINAccountsForSRT) {
            selectedTINAccountForSRT = defaultTINAccount
        }
    }

    /**
     * Ensure selected RDC tin account is in activeTINAccountsForRDC
     */
    private fun checkSelectedRDCAccount() {
        if (selectedTINAccountForRDC !in activeTINAccountsForRDC) {
            // An empty RDC list stores null; the getter then falls back to the default account.
            selectedTINAccountForRDC = activeTINAccountsForRDC.firstOrNull()
        }
    }

    /**
     * Finds the default account from the list of current activeTINAccounts.
     * If not found uses first account as default
     */
    private fun findDefaultAccount() {
        // With several default-location accounts, the last one in locationName order wins; an
        // empty list gives null.
        defaultTINAccount = activeTINAccounts.filter { tinAccount -> tinAccount.isDefaultLocation }.lastOrNull()
                ?: activeTINAccounts.firstOrNull()
    }

    /**
     * Called internally whenever value of allTINAccounts is changed.
     * This method updates value of all other computed fields
     */
    internal fun update() {
        // Order matters: the default is picked from the fresh active list, selections are checked
        // against that default, and the RDC check needs the filtered list.
        updateActiveTinAccounts()
        findDefaultAccount()
        checkSelectedAccounts()
        updateEntitlements()
    }

    /**
     * Updates activeTinAccounts
     * removes all tinAccounts without activeStatus from allTINAccounts
     */
    private fun updateActiveTinAccounts() {
        // The sort by locationName fixes the order used for index lookups and for choosing the
        // default.
        activeTINAccounts = allTINAccounts.filter { it.isActive }.sortedBy { it.locationName }
        activeTINAccountsWithoutRetailTIN= activeTINAccounts.filter { !it.isRetailTin }
    }

    /**
     * Intentionally empty: no entitlement tin accounts are constructed
     */
    private fun updateEntitlementTinAccounts() {
    }

    /**
     * Updates entitlements
     */
    internal fun updateEntitlements() {
        updateEntitlementTinAccounts()
        checkSelectedRDCAccount()
    }

    /**
     * Clear all accounts in tins
     */
   fun clearAllAccountsInTins() {
      // Only active TINs are cleared; inactive ones keep their accounts.
      activeTINAccounts.forEach {
          it.clearAccounts()
      }
  }

    /**
     * Find owner tin of the provided acct
     *
     * @param acct account
     */
    fun findOwnerTIN(acct: Account?): TINAccount? {
        if (acct == null)
            return null
       // With an account shared by several TINs, the first in locationName order is returned.
       return (activeTINAccounts.filter { ownerTin -> ownerTin.accounts?.contains(acct) == true}).firstOrNull()
    }

    /**
     * Get TINAccount whose productUserGuid is same as provided guid
     *
     * @param guid
     */
   fun getTINAccountByGuid(guid: String?): TINAccount? = activeTINAccounts.firstOrNull { it.productUserGuid == guid  }

    /**
     * Returns selected  tin account along with the index in tinAccount list
     */
    fun getSelectedTINAccountForPushNotificationIndexed(): IndexedListItem<TINAccount?> {
        return IndexedListItem(selectedTINAccountForPushNotification,activeTINAccountsForPushNotification)
    }

    /**
     * Returns selected  tin account along with the index in tinAccount list
     */
    fun getSelectedTINAccountForRDCIndexed(): IndexedListItem<TINAccount?> {
        return IndexedListItem(selectedTINAccountForRDC,activeTINAccountsForRDC)
    }

    /**
     * Returns selected  tin account along with the index in tinAccount list
     */
    fun getSelectedTINAccountForSRTIndexed(): IndexedListItem<TINAccount?> {
        return IndexedListItem(selectedTINAccountForSRT,activeTINAccountsForSRT)
    }

    /**
     * Returns selected  tin account along with the index in tinAccount list
     */
    fun getSelectedTINAccountIndexed(): IndexedListItem<TINAccount?> {
        return IndexedListItem(selectedTINAccount,activeTINAccounts)
    }

}
