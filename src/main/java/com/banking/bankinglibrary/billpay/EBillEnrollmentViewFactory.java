/*
 * Chooses and builds the enrollment screen for the given data. getEnrollmentType looks for a token
 * whose id is "body", ignoring case, and create returns a web-page view in that case or a form
 * view otherwise. Both views hold the listener only through a weak reference, so the host must
 * keep its own strong reference.
 */
package com.banking.bankinglibrary.billpay;

import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;

import java.lang.ref.WeakReference;
import java.util.List;

public class EBillEnrollmentViewFactory {

	public static EBillEnrollmentView create(BillPayEBillEnrollmentData enrollmentData, EBillEnrollmentListener listener) {
		if (listener != null) {
			BillPayType.EBillEnrollmentType enrollmentType = getEnrollmentType(enrollmentData);
			if (enrollmentType == BillPayType.EBillEnrollmentType.DYNAMIC_FORM) {
				return new EBillEnrollmentFormView(new WeakReference<>(listener));

			}
			else if (enrollmentType == BillPayType.EBillEnrollmentType.RESPONSIVE_PAGE) {
				return new EBillEnrollmentWebView(new WeakReference<>(listener));
			}

		}
		// A null listener yields null, so callers must check the result before use.
		return null;
	}

	// Enrollment data that carries a "body" token is shown as a web page, anything else as a form.
	public static BillPayType.EBillEnrollmentType getEnrollmentType(BillPayEBillEnrollmentData enrollmentData) {
		// Null data, or data without tokens, keeps this default form type.
		BillPayType.EBillEnrollmentType enrollmentType = BillPayType.EBillEnrollmentType.DYNAMIC_FORM;
		if (enrollmentData != null) {
			if (enrollmentData.hasEnrollmentTokens()) {
				List<EBillEnrollmentData.Token> tokens = enrollmentData.getContainer().getEBillEnrollmentData().getTokens();
				for (EBillEnrollmentData.Token token : tokens) {
					if (token.getTokenId().equalsIgnoreCase("body")) {
						enrollmentType = BillPayType.EBillEnrollmentType.RESPONSIVE_PAGE;
						break;
					}
				}
			}
		}
		return enrollmentType;
	}
}
