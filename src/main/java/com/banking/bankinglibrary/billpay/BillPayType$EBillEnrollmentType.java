package com.banking.bankinglibrary.billpay;

/**
 * Represents the variety of formats that are used for Ebill Enrollment.
 */
public enum BillPayType$EBillEnrollmentType {

	/**
	 * Enrollment type: Dynamic.
	 */
	DYNAMIC_FORM,
	/**
	 * Enrollment type: Launch web page (responsive web page).
	 */
	RESPONSIVE_PAGE,
	/**
	 * Enrollment type: Not yet known.
	 */
	UNKNOWN;
	
	/**
	 * Returns an array containing all of the EBillEnrollmentType constants
	 * in the order they are declared. This method may be used to iterate over
	 * the constants.
	 * 
	 * @return An array of EBillEnrollmentTypes
	 */
	public static BillPayType$EBillEnrollmentType[] getValues() {
		// Builds a new array on each call, so callers cannot change what other callers get. A
		// constant added to the enum must also be added here, in declaration order.
		return new BillPayType$EBillEnrollmentType[]{
				DYNAMIC_FORM,
				RESPONSIVE_PAGE,
				UNKNOWN
		};
	}
}
