/*
 * Builds the enrollment form in createView and reads it back in onSubmitClick, so createView must
 * run before a submit can do anything. createView stores the enrollment data and the list of input
 * views, and each input carries its token as its tag. On submit the inputs are walked in token
 * order, each answer is checked and written into its token, and the whole data object goes to the
 * listener. Label-only tokens get no input view, so they are never validated or answered.
 */
package com.banking.bankinglibrary.billpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The e-bill enrollment form the biller's tokens describe: one labelled field per token (a check
 * box for the check-box and terms tokens, text alone for help, instruction and alert tokens) and a
 * submit button that writes the answers into the tokens' response values.
 */
public class EBillEnrollmentFormView implements EBillEnrollmentView {

	/**
	 * Held weakly, so the form does not keep its listener alive; once the listener is collected, a
	 * submit does nothing.
	 */
	public final WeakReference<EBillEnrollmentListener> listener;
	/**
	 * Only views that take an answer, in token order; each one's tag is its token, which
	 * onSubmitClick reads back.
	 */
	public final List<View> inputs = new ArrayList<>();
	public EBillEnrollmentData data;

	public EBillEnrollmentFormView(WeakReference<EBillEnrollmentListener> listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Activity context, Bundle savedInstanceState) {
	}

	@Override
	public View createView(Activity context, BillPayEBillEnrollmentData enrollmentData) {
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		data = enrollmentData.getContainer().getEBillEnrollmentData();
		// Cleared so that building the view again does not leave views from an earlier form in the
		// submit walk.
		inputs.clear();
		for (EBillEnrollmentData.Token token : data.getTokens()) {
			// A token with no display type is treated as an empty type, so it becomes a labelled
			// text field.
			String type = token.getDisplayType() == null ? "" : token.getDisplayType();
			View input = null;
			if (type.equalsIgnoreCase("CHECKBOX") || type.equalsIgnoreCase("TANDCCHECKBOX")) {
				CheckBox box = new CheckBox(context);
				box.setText(token.getDisplayLabel());
				input = box;
			} else {
				TextView label = new TextView(context);
				label.setText(token.getDisplayLabel());
				form.addView(label);
				// Help, instruction and alert tokens keep only the label added above, and input
				// stays null.
				if (!type.equalsIgnoreCase("HELP_TEXT") && !type.equalsIgnoreCase("SITE_KEY_INSTRUCTIONAL_TEXT") && !type.equalsIgnoreCase("ALERT")) {
					EditText text = new EditText(context);
					text.setContentDescription(token.getDisplayLabel());
					if (type.equalsIgnoreCase("PASSWORD")) {
						text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					input = text;
				}
			}
			if (input != null) {
				input.setTag(token);
				form.addView(input);
				inputs.add(input);
			}
		}
		Button submit = new Button(context);
		submit.setText(R.string.bill_pay_ebill_enroll_submit);
		submit.setOnClickListener(this::onSubmitClick);
		form.addView(submit);
		return form;
	}

	@Override
	public Bundle saveState() {
		// No form state is saved, so typed answers are not restored from this bundle.
		return null;
	}

	/** A required field left empty fails validation; otherwise the answers go to the listener. */
	public final void onSubmitClick(View view) {
		EBillEnrollmentListener enrollmentListener = listener.get();
		if (enrollmentListener == null) {
			return;
		}
		for (View input : inputs) {
			EBillEnrollmentData.Token token = (EBillEnrollmentData.Token) input.getTag();
			// An unchecked box gives an empty answer, so a required check box must be ticked to
			// pass the check below.
			String answer = input instanceof CheckBox ? (((CheckBox) input).isChecked() ? "true" : "")
					: ((EditText) input).getText().toString().trim();
			// The walk stops at the first empty required answer, but tokens earlier in the list
			// have already had their response values set.
			if (token.isResponseRequired() && answer.isEmpty()) {
				enrollmentListener.onValidationFailed();
				return;
			}
			EBillEnrollmentData.Value value = new EBillEnrollmentData.Value();
			value.setValue(answer);
			// Each token's response is replaced by a new one-element list holding the trimmed text
			// or "true".
			token.setResponseValue(new ArrayList<>(Collections.singletonList(value)));
		}
		enrollmentListener.onSubmit(data);
	}
}
