/*
 * Hook the generated component is cast to, for injecting a P2PRegistrationFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface P2PRegistrationInjector {

    void inject(P2PRegistrationFragment p2pFragment_RegistrationFragment);
}
