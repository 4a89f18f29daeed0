package com.banking.bankinglibrary.billpay;

/**
 * Represents the fund account for an eBill Agreement.
 */
public enum BillPayType$FundingMethod {
	/**
	 * Unknown fund account for an eBill Agreement.
	 */
	UNKNOWN,
	/**
	 * Bank account for an eBill Agreement.
	 */
	ACH,
	/**
	* Check for an eBill Agreement.
	 */
	CHECK,
	/**
	 * Credit card account for an eBill Agreement.
	 */
	CARD;
	/**
	 * Returns an array containing all of the FundingMethod constants in the
	 * order they are declared. This method may be used to iterate over the
	 * constants.
	 * 
	 * @return An array of {@link BillPayType$FundingMethod}s
	 */
	public static BillPayType$FundingMethod[] getValues() {
		// Builds a new array on each call. It must list every constant in declaration order, with
		// UNKNOWN first.
		return new BillPayType$FundingMethod[] { UNKNOWN, ACH, CHECK, CARD };
	}
}
