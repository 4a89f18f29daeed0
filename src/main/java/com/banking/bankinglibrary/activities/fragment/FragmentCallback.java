/*
 * Declares one callback method that takes a BusinessTransferFragment instance.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface FragmentCallback {
	void inject(BusinessTransferFragment obj);
}
