package app.accountpreferences2

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel

import java.util.Collections

/**
 * Helper class to contain list of AccountPreferenceItem list and the logic for applying values and reordering
 * It stores the sortOrder in the AccountPreferenceItem and the actual list order in the accounts list
 */
class AccountPreferenceList(accounts: List<AccountPreferenceItem>) {
    /**
     * moveAccount swaps entries in place, so this list must support element replacement.
     */
    private var accounts = accounts
    private var multipleAccounts = false
    private var dragOriginPosition = -1 // Will be updated to be the drag origin when item is first grabbed

    /**
     * Applies the configs to the items and sets multipleAccounts to true if there are multiple accounts
     */
    fun applyConfigs(configs: AccountPreferencesConfigurationResponseModel.Configs) {
        // Items are draggable only when there is more than one account.
        multipleAccounts = accounts.size > 1
        accounts.forEach { it?.applyConfigs(configs, multipleAccounts) }
    }

    fun getAccounts(): List<AccountPreferenceItem> {
        return accounts
    }

    /**
     * Gets account based on accountPreferenceModelId
     * @return index of the account based on AccountPreferenceModel.getId
     */
    fun indexOfAccount(accountPreferenceModelId: String): Int {
        accounts.forEachIndexed { index, accountPreferenceItem ->
            if (accountPreferenceItem?.getAccountId() ?: "" == accountPreferenceModelId) {
                return index
            }
        }
        return -1
    }

    /**
     * Gets sort order at a position, where the return value of -1 means a position past the end of the list
     * and a position before the start of the list gives 0
     */
    fun getSortOrderAt(position: Int) = when {
        // 0 marks the space before the first item. -1 marks the end and makes the drop logic pick
        // a value beyond the previous item.
        position < 0 -> 0
        position > accounts.size - 1 -> -1
        else -> accounts[position]?.getSortOrder() ?: 0
    }

    fun isMultipleAccounts(): Boolean {
        return multipleAccounts
    }

    /**
     * Applies the strings and warnings from ADAPT to all items
     */
    fun setAccessibilityStrings(nicknameInvalidError: CharSequence?, nicknameInputWarning: CharSequence?, nicknameEditorHint: CharSequence?,
                                nicknameLimitWarning: String?, showIconContentDesc: String?, hideIconContentDesc: String?) {
        accounts.forEach { it?.setTextStrings(nicknameInvalidError, nicknameInputWarning, nicknameEditorHint,
            nicknameLimitWarning, showIconContentDesc, hideIconContentDesc) }
    }

    /**
     * Moves an item in the actual list order, where the item's sortOrder is not changed (and must be
     * recalculated when the item is dropped)
     * Saves the fromPosition from the first time an item is moved
     */
    fun moveAccount(fromPosition: Int, toPosition: Int) {
        // Only the first move of a drag records the origin. computeDroppedAccounts resets it.
        if (dragOriginPosition == -1) { // If first move of drag, update dragOriginPosition
            dragOriginPosition = fromPosition
        }
        Collections.swap(accounts, fromPosition, toPosition)
    }


    /**
     * Gets the list of items to update the view,
     * where only accounts that need updated sort order are included
     * If dropping position has no changes, an empty list is returned
     * @param dropPosition final position of dragged item
     */
    fun computeDroppedAccounts(dropPosition: Int): List<AccountPreferenceItem> {
        val droppedAccounts = mutableListOf<AccountPreferenceItem>()
        // If item is dropped and position has changed
        if (dragOriginPosition != -1 && dropPosition != dragOriginPosition) {
            // The new order is the midpoint of the neighbours. Between 1000 and 2000 it is 1500;
            // at the end after 3000 it is (3000+4000)/2 = 3500; at the start before 1000 it is
            // 500.
            val previousSortOrder = getSortOrderAt(dropPosition - 1)
            val nextSortOrder = getSortOrderAt(dropPosition + 1)
            val updatedSortOrder = ((if (nextSortOrder == -1) {
                previousSortOrder + 1000 // If dropping at the end, sort order will be 1000 greater than previous sort order
            } else {
                nextSortOrder
            }) + previousSortOrder) / 2

            // Integer division returns previousSortOrder when neighbours differ by at most 1, e.g.
            // 1000 and 1001.
            if (updatedSortOrder != previousSortOrder) { // There is space between previous and next sort order
                val droppedAccountItem = accounts[dropPosition]
                droppedAccountItem?.setSortOrder(updatedSortOrder)
                droppedAccountItem?.let { droppedAccounts.add(droppedAccountItem) }
            } else { //There is no space, so need to reset all sort orders
                // Renumbers all items as 1000, 2000, 3000… in list order, returning only the items
                // whose value changed.
                var sortOrderIndex = 0
                accounts.forEach {
                    sortOrderIndex += 1000
                    if (it?.getSortOrder() != sortOrderIndex) {
                        it?.setSortOrder(sortOrderIndex)
                        it?.let { droppedAccounts.add(it) }
                    }
                }
            }
        }
        // Cleared on every drop, including no-change drops, so the next drag records a fresh
        // origin.
        dragOriginPosition = -1
        return droppedAccounts
    }
}
