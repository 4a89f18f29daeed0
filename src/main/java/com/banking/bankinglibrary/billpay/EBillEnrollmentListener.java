package com.banking.bankinglibrary.billpay;

import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;

/**
 * Callbacks from an e-bill enrollment view to its host.
 */
public interface EBillEnrollmentListener {

	/**
	 * Receives the fields the user entered, as tokens with response values.
	 */
	void onSubmit(EBillEnrollmentData data);

	void onValidationFailed();

	void onComplete();
}
