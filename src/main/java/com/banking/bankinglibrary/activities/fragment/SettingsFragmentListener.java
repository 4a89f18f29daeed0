/*
 * Single-method callback handing a SettingsFragment to onSettingsFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface SettingsFragmentListener {
	void onSettingsFragment(SettingsFragment f);
}
