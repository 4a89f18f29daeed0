package com.banking.bankinglibrary.billpay;

/**
 * Represents the different types of eBill enrollment form elements.
 */
public enum BillPayType$EnrollmentFormElementType {

	/**
	 * Enrollment form element type: Amount.
	 */
	AMOUNT("AMOUNT"),
	/**
	 * Enrollment form element type: Email.
	 */
	EMAIL("EMAIL"),
	/**
	 * Enrollment form element type: Password.
	 */
	PASSWORD("PASSWORD"),	
	/**
	 * Enrollment form element type: Phone.
	 */
	PHONE("PHONE"),
	/**
	 * Enrollment form element type: Preauth token.
	 */
	PRE_AUTH_TOKEN("PREAUTHTOKEN"),
	/**
	 * Enrollment form element type: Zip.
	 */
	ZIP("ZIP"),	
	/**
	 * Enrollment form element type: Other.
	 */
	OTHER("OTHER"),
	/**
	 * Enrollment form element type: Multiple choice answer.
	 */
	MULTIPLE_CHOICE_ANSWER_TEXT("MULTIPLE_CHOICE_ANSWER_TEXT"),
	/**
	 * Enrollment form element type: Date.
	 */
	DATE("DATE"),	
	/**
	 * Enrollment form element type: Radio button.
	 */
	RADIO_BUTTON("RADIOBUTTON"),
	/**
	 * Enrollment form element type: Multiple choice
	 */
	MULTIPLE_CHOICE("MULTIPLE_CHOICE"),
	/**
	 * Enrollment form element type: Drop down.
	 */
	DROPDOWN("DROPDOWNBOX"),	
	/**
	 * Enrollment form element type: Checkbox.
	 */
	CHECKBOX("CHECKBOX"),
	/**
	 * Enrollment form element type: Terms and conditions.
	 */
	TERMS_AND_CONDITIONS("TANDCCHECKBOX"),
	/**
	 * Enrollment form element type: T&C url.
	 */
	TC_URL("TCURL"),
	/**
	 * Enrollment form element type: Restrict text.
	 */
	RESTRICT_TEXT("RESTRICT_TEXT"),	
	/**
	 * Enrollment form element type: Help text.
	 */
	HELP_TEXT("HELP_TEXT"),	
	/**
	 * Enrollment form element type: Instructional text.
	 */
	INSTRUCTION_TEXT("SITE_KEY_INSTRUCTIONAL_TEXT"),
	/**
	 * Enrollment form element type: Alert.
	 */
	ALERT("ALERT");

	/**
	 * For several constants this string differs from the constant name, for example PRE_AUTH_TOKEN
	 * is "PREAUTHTOKEN" and DROPDOWN is "DROPDOWNBOX". Matching a string to a constant must
	 * therefore compare against getValue, not name() or valueOf.
	 */
	private String mValue;

	private BillPayType$EnrollmentFormElementType(String value) {
		mValue = value;
	}
	
	/**
	 * Gets the enrollment element field type's string value representation.
	 * 
	 * @return the string representation value.
	 */
	public String getValue() {
		return mValue;
	}
	
	/**
	 * Returns an array containing all of the EnrollmentFormElementType constants
	 * in the order they are declared. This method may be used to iterate over
	 * the constants.
	 * 
	 * @return An array of EnrollmentFormElementTypes.
	 */
	public static BillPayType$EnrollmentFormElementType[] getValues() {
		// Builds a new array on each call. A constant left out of this list is skipped by any loop
		// over it, so new constants must be added here in declaration order.
		return new BillPayType$EnrollmentFormElementType[]{
				AMOUNT,
				EMAIL,
				PASSWORD,
				PHONE,
				PRE_AUTH_TOKEN,
				ZIP,
				OTHER,
				MULTIPLE_CHOICE_ANSWER_TEXT,
				DATE,
				RADIO_BUTTON,
				MULTIPLE_CHOICE,
				DROPDOWN,
				CHECKBOX,
				TERMS_AND_CONDITIONS,
				TC_URL,
				RESTRICT_TEXT,
				HELP_TEXT,
				INSTRUCTION_TEXT,
				ALERT
        };
	}
}
