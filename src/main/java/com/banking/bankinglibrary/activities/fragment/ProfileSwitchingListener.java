/*
 * Declares one listener method taking a ProfileSwitchingDisclosureFragment instance.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface ProfileSwitchingListener {
	void onProfileSwitchingDisclosure(ProfileSwitchingDisclosureFragment obj);
}
