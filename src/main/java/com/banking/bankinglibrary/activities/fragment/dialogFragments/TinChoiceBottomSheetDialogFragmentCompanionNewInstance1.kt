/*
 * Forwards a TIN account chosen in the bottom sheet to the fragment's listener, then dismisses the
 * sheet.
 */
package com.banking.bankinglibrary.activities.fragment.dialogFragments

import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount

internal class TinChoiceBottomSheetDialogFragmentCompanionNewInstance1(
    private val fragment: TinChoiceBottomSheetDialogFragment
) : Function1<TINAccount, Unit> {
    override fun invoke(account: TINAccount) {
        val listener: TinChoiceBottomSheetDialogFragment.OnTinChoiceFragmentListener = fragment.listener
        listener.onTinSelected(account)
        // Dismissed only after the listener has received the account.
        fragment.dismiss()
    }
}
