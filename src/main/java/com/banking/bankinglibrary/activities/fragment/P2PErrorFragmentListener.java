/*
 * Declares one callback that receives a P2PErrorFragment to inject.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface P2PErrorFragmentListener
{
    void injectP2PErrorFragment(P2PErrorFragment fragment);
}
