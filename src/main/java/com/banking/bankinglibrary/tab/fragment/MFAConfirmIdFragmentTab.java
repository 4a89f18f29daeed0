/*
 * Tablet variant of the confirm-identity screen: it supplies tablet layouts for its rows and root
 * view and sets the header's visibility before deferring to the base header logic.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MFAConfirmIdFragment;

public class MFAConfirmIdFragmentTab extends MFAConfirmIdFragment{

	@Override
	public final View createNumberRow(){
		LayoutInflater inflater = getLayoutInflater();
		
		// Inflated with no parent, so the caller must attach the row, and the layout params of the
		// XML root are not applied.
		return inflater.inflate(R.layout.mfa_number_row_tab, null);
	}

	@Override
	public final View createVerifyTotpRow() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.mfa_verify_totp_row_tab, null);
	}

	/**
	 * <p>
	 * Hides the header when the screen is shown for another try, shows it otherwise.
	 * </p>
	 */
	@Override
	public final void updateHeaderVisibility() {
		TextView header = (TextView) findView(R.ViewIds.txt_header);

		if (getActivityIntent().hasExtra("keyTryAgain")) {
			header.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);

		}
		// The base method runs after the visibility is set here, so any visibility it sets
		// afterwards takes precedence.
		super.updateHeaderVisibility();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView=  resolveInflater(inflater).inflate(
				R.layout.mfa_text_me_call_me_layout_tab, null);
		return rootView;
	}
}
