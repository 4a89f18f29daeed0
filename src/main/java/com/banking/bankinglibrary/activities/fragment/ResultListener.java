/*
 * Single-method callback handing an AccountSummaryFragment to onResult.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface ResultListener {
	void onResult(AccountSummaryFragment f);
}
