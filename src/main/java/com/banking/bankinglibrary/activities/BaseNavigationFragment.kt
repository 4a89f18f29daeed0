package com.banking.bankinglibrary.activities

import app.ui2.BankingFragment

/*
* Base fragment whose navigation pops the parent back stack and removes itself from the hosting activity.
* */
abstract class BaseNavigationFragment : BankingFragment() {

    /**
     * Up and back run identical steps and always report the event as handled.
     */
    open fun navigateUp() : Boolean {
        // The parent manager call runs before this fragment is removed from the activity.
        getParentFragmentManager().popBackStack()
        getIFSActivity().removeFragment(getId())
        return true
    }

    open fun handleBackPress() : Boolean {
        getParentFragmentManager().popBackStack()
        getIFSActivity().removeFragment(getId())
        return true
    }
}
