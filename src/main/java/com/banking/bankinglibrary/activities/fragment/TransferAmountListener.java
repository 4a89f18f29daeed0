/*
 * Single-method callback handing a TransferAmountFragment to onDataReady.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface TransferAmountListener {
	void onDataReady(TransferAmountFragment f);
}
