/*
 * Contract an e-bill enrollment screen implements: one-time setup, building its View from
 * enrollment data, and saving state.
 */
package com.banking.bankinglibrary.billpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public interface EBillEnrollmentView {

	void onCreate(Activity context, Bundle savedInstanceState);

	View createView(Activity context, BillPayEBillEnrollmentData enrollmentData);

	Bundle saveState();
}
