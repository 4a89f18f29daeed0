/*
 * Tablet variant of the update-channel screen. It reuses the text-me/call-me tablet layout as its
 * root and hides the can't-access button, the footer line and, if present, the header. It also
 * supplies tablet rows for adding and editing numbers.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MFAUpdateChannelFragment;

public class MFAUpdateChannelFragmentTab extends MFAUpdateChannelFragment{

	@Override
	public final void hideUnusedViews() {
		((Button)findView(R.ViewIds.btn_cant_access)).setVisibility(View.GONE);
		((ImageView)findView(R.ViewIds.line_footerId)).setVisibility(View.GONE);
		// The header is optional and null-checked, while the button and footer line above are
		// expected in the layout.
		View header = findView(R.ViewIds.txt_header);
		if (header!=null) {
			header.setVisibility(View.GONE);
		}
	}


	@Override
	public final View createAddNumberRow(){
		// Rows are inflated with no parent, so the caller attaches them and the root layout params
		// are not applied.
		LayoutInflater inflater = getLayoutInflater();
		
		return inflater.inflate(R.layout.mfa_row_add_num_tab, null);
	}

	@Override
	public final View createEditNumberRow(){
		LayoutInflater inflater = getLayoutInflater();
		
		return inflater.inflate(R.layout.mfa_edit_num_row_tab, null);
	}
	

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView=  resolveInflater(inflater).inflate(
				R.layout.mfa_text_me_call_me_layout_tab, null);
		return rootView;

	}
}
