/*
 * Tablet variant of the security-info screen. It inflates its own static layout and, after the
 * activity is created, shows a back button wired to BackButtonListener with this fragment.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MFASecurityInfoFragment;

import s5.BackButtonListener;

public class MFASecurityInfoFragmentTab extends MFASecurityInfoFragment{
	public static final int DEFAULT_VALUE;

	static {
		DEFAULT_VALUE = 0;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView=  resolveInflater(inflater).inflate(
				R.layout.mfa_static_info_layout_tab, null);
		return rootView;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView(R.ViewIds.Btn_Back).setVisibility(View.VISIBLE);
		
		// The listener is attached only when the button is found in the inflated layout.
		if(findView(R.ViewIds.Btn_Back) != null){
			Button button_back = (Button) findView(R.ViewIds.Btn_Back);
        	button_back.setOnClickListener(new BackButtonListener(this));
        }
	}
}
